// Stand-in for the report server's chart condition group: plain replacement, see README.
package jet.dataservice.impl.adapter.chart;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueObject;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;

/**
 * A chart condition group filled by setters: which shown value it controls, how the value is
 * compared (value type; 1: against an average constant), its items and default properties.
 */
public class ConditionValueObjectImpl extends ConditionValueObject {
	private static final long serialVersionUID = 1L;
	private int showValueIndex;
	private int valueType;
	private double avgConst;
	private boolean usePercentage;
	private List<ConditionValueProperty> defaults = new ArrayList<ConditionValueProperty>();

	public ConditionValueObjectImpl() {
		items = new ArrayList<ConditionValueItem>();
	}

	public void setInstance(String inst) { this.inst = inst; }
	public void setFillType(int fillType) { this.fillType = fillType; }
	public void setFilteredItemNames(List<String> names) { this.filtered = names; }

	public int getShowValueIndex() { return showValueIndex; }
	public void setShowValueIndex(int i) { showValueIndex = i; }
	public int getValueType() { return valueType; }
	public void setValueType(int t) { valueType = t; }
	public double getAVGValueConstant() { return avgConst; }
	public void setAVGValueConstant(double d) { avgConst = d; }
	public boolean isUsePercentage() { return usePercentage; }
	public void setUsePercentage(boolean b) { usePercentage = b; }

	public void addItem(ConditionValueItem item) { items.add(item); }
	public List<ConditionValueProperty> getDefaultProps() { return defaults; }
	public void addDefaultProp(ConditionValueProperty p) { defaults.add(p); }
}
