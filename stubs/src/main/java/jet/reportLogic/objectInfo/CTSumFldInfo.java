// Stand-in for the report server's crosstab summary field description: plain replacement, see README.
package jet.reportLogic.objectInfo;

public class CTSumFldInfo extends ObjectInfo {
	protected String blColumnName, label, aggFunc;

	public String get_blColumnName() {
		return blColumnName;
	}

	public void set_blColumnName(String s) {
		blColumnName = s;
	}

	public String get_label() {
		return label;
	}

	public void set_label(String s) {
		label = s;
	}

	public String get_aggFunc() {
		return aggFunc;
	}

	public void set_aggFunc(String s) {
		aggFunc = s;
	}
}
