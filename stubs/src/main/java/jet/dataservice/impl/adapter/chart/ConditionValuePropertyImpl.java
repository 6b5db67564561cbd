// Stand-in for the report server's chart condition property: plain replacement, see README.
package jet.dataservice.impl.adapter.chart;

import jet.dataservice.api.adapter.chart.ConditionValueProperty;

/**
 * A chart condition property filled by setters, with what its value follows when it changes by
 * another object.
 */
public class ConditionValuePropertyImpl extends ConditionValueProperty {
	private static final long serialVersionUID = 1L;
	private Object changeByObject;
	private boolean changeByOther;
	private Object changeByType;

	public void setPropertyName(String name) { this.name = name; }
	public void setUnitStringValue(String value) { this.value = value; }

	public Object getChangeByObject() { return changeByObject; }
	public void setChangeByObject(Object o) { changeByObject = o; }
	public boolean isChangeByOther() { return changeByOther; }
	public void setChangeByOther(boolean b) { changeByOther = b; }
	public Object getChangeByType() { return changeByType; }
	public void setChangeByType(Object t) { changeByType = t; }
}
