// Stand-in for the report server's chart condition property: plain replacement, see README.
package jet.dataservice.api.adapter.chart;

import java.io.Serializable;

/**
 * A property a condition item sets, with its value as text.
 */
public class ConditionValueProperty implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String name;
	protected String value;

	/** for subclasses that fill the fields themselves */
	protected ConditionValueProperty() {
	}

	public ConditionValueProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getPropertyName() { return name; }
	public String getUnitStringValue() { return value; }
}
