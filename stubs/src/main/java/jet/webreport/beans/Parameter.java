// Stand-in for the report server's report parameter: plain replacement, see README.
package jet.webreport.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter of a report run: the values it can take, its value or values (all values when
 * isAll) and the format of its values.
 */
public class Parameter {
	private String name, userFormat;
	private List<FieldValue> availableValues = new ArrayList<FieldValue>();
	private String[] values = new String[0];
	private boolean multiple, all;

	public Parameter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<FieldValue> getAvailableValues() {
		return availableValues;
	}

	public boolean hasMultipleValue() {
		return multiple;
	}

	public boolean isAll() {
		return all;
	}

	/** the first value; null when none */
	public String getRealValue() {
		return values.length == 0 ? null : values[0];
	}

	public String[] getMultiRealValue() {
		return values;
	}

	public void setValues(String[] values, boolean multiple, boolean all) {
		this.values = values == null ? new String[0] : values;
		this.multiple = multiple;
		this.all = all;
	}

	public String getUserFormat() {
		return userFormat;
	}

	public void setUserFormat(String f) {
		userFormat = f;
	}
}
