// Stand-in for the report server's group top-N option: plain replacement, see README.
package jet.reportLogic.objectInfo;

/**
 * Which groups to show: a select type, N, how many to skip, and whether the rest are kept under a
 * name. Until set: all groups ("ALL"), and no name for the rest ("").
 */
public class AdvanceOption {
	protected String selectType = "ALL", otherName = "";
	protected int selectN, selectSkip;
	protected boolean keepOthers;

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String s) {
		selectType = s;
	}

	public int getSelectN() {
		return selectN;
	}

	public void setSelectN(int n) {
		selectN = n;
	}

	public int getSelectSkip() {
		return selectSkip;
	}

	public void setSelectSkip(int n) {
		selectSkip = n;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean b) {
		keepOthers = b;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String s) {
		otherName = s;
	}
}
