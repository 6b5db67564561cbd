// Stand-in for the report server's parameter value: plain replacement, see README.
package jet.webreport.beans;

/** A value a parameter can take: the value and the text shown for it. */
public class FieldValue {
	private String realValue, displayValue;

	public FieldValue(String realValue, String displayValue) {
		this.realValue = realValue;
		this.displayValue = displayValue;
	}

	public String getRealValue() {
		return realValue;
	}

	public String getDisplayValue() {
		return displayValue;
	}
}
