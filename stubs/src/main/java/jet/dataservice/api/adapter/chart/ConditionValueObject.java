// Stand-in for the report server's chart condition group: plain replacement, see README.
package jet.dataservice.api.adapter.chart;

import java.io.Serializable;
import java.util.List;

/**
 * A group of chart conditions: its instance name, its fill type, all its items and the names of
 * the items that pass the current filter.
 */
public class ConditionValueObject implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String inst;
	protected int fillType;
	protected List<ConditionValueItem> items;
	protected List<String> filtered;

	/** for subclasses that fill the fields themselves */
	protected ConditionValueObject() {
	}

	public ConditionValueObject(String inst, int fillType, List<ConditionValueItem> items, List<String> filtered) {
		this.inst = inst;
		this.fillType = fillType;
		this.items = items;
		this.filtered = filtered;
	}

	public String getInstance() { return inst; }
	public int getFillType() { return fillType; }
	public List<ConditionValueItem> getAllItems() { return items; }
	public List<String> getFilteredItemNames() { return filtered; }
}
