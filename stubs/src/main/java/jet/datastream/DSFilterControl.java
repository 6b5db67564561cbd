// Stand-in for the report server's filter control result: plain replacement, see README.
package jet.datastream;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;

/** A filter control: its title and, per filtered column, the values and texts it offers. */
public class DSFilterControl extends JRVisiableResult {
	protected String titleText;
	protected boolean showTitle, noData;
	protected List[] controlTextList = new List[0], controlValueList = new List[0];
	protected List<DbValue> allValueList = new ArrayList<DbValue>();
	protected List<String> allTextList = new ArrayList<String>();

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public boolean isNoData() {
		return noData;
	}

	public void setNoData(boolean noData) {
		this.noData = noData;
	}

	public List[] getControlTextList() {
		return controlTextList;
	}

	public List[] getControlValueList() {
		return controlValueList;
	}

	public void setControlLists(List[] texts, List[] values) {
		controlTextList = texts;
		controlValueList = values;
	}

	public List<DbValue> getAllValueList() {
		return allValueList;
	}

	public List<String> getAllTextList() {
		return allTextList;
	}
}
