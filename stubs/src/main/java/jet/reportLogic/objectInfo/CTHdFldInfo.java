// Stand-in for the report server's crosstab header field description: plain replacement, see README.
package jet.reportLogic.objectInfo;

public class CTHdFldInfo extends ObjectInfo {
	protected String blColumnName, title;
	protected int sortOrder;
	protected boolean isXheader;

	public CTHdFldInfo(String blColumnName, boolean isXheader) {
		this.blColumnName = blColumnName;
		this.isXheader = isXheader;
	}

	public String get_blColumnName() {
		return blColumnName;
	}

	public void set_blColumnName(String s) {
		blColumnName = s;
	}

	public String get_title() {
		return title;
	}

	public void set_title(String s) {
		title = s;
	}

	public int get_sortOrder() {
		return sortOrder;
	}

	public void set_sortOrder(int i) {
		sortOrder = i;
	}

	public void set_isXheader(boolean b) {
		isXheader = b;
	}
}
