// Stand-in for the report server's value list data model: plain replacement, see README.
package jet.dataservice.impl.adapter;

import java.util.List;

import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;

/**
 * A filter control's value list.
 */
public class Values implements ValuesDataModel {
	private static final long serialVersionUID = 1L;
	private List<WDbValue> values;
	private List<WDbValue> unavailable;
	private List<Integer> available;

	public Values(List<WDbValue> values, List<Integer> available, List<WDbValue> unavailable) {
		this.values = values;
		this.available = available;
		this.unavailable = unavailable;
	}

	public List<WDbValue> getValues() { return values; }
	public List<WDbValue> getUnAvailableValues() { return unavailable; }
	public List<Integer> getAvailableIndexs() { return available; }
}
