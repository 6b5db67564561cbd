// Stand-in for the report server's chart value: plain replacement, see README.
package jet.dataservice.api.adapter.chart;

import java.io.Serializable;
import java.util.List;

import jet.dataservice.api.adapter.WDbValue;

/**
 * One chart value with the condition items it meets.
 */
public class ChartValueObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private WDbValue value;
	private List<ConditionValueItem> items;

	public ChartValueObject(WDbValue value, List<ConditionValueItem> items) {
		this.value = value;
		this.items = items;
	}

	public WDbValue getValue() { return value; }
	public List<ConditionValueItem> getConditionValueItems() { return items; }
}
