// Stand-in for the report server's group description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.specialFunc.SpecialFunction;

/** A group of a table: its group field, sort, headers, footers, sorts and the groups or details inside it. */
public class GroupInfo extends ObjectInfo {
	protected DisplayFieldInfo groupField;
	protected int sortType, groupType, indentSize;
	protected boolean combineGroupHeader, createGroupColumn, indentGroupName;
	protected Vector headerInfos = new Vector(), footerInfos = new Vector(), children = new Vector();
	protected Vector<SortInfo> sortInfos = new Vector<SortInfo>();
	protected AdvanceOption advOption = new AdvanceOption();
	protected SpecialFunction specialFunction;

	public GroupInfo(String fieldName, String displayName, int sortType) {
		groupField = new DisplayFieldInfo(fieldName, null, displayName, null);
		this.sortType = sortType;
	}

	public GroupInfo(String fieldName, String displayName, int sortType, Object titlePlace, boolean createGroupColumn) {
		this(fieldName, displayName, sortType);
		this.createGroupColumn = createGroupColumn;
	}

	public DisplayFieldInfo getGroupFieldInfo() {
		return groupField;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int t) {
		sortType = t;
	}

	public void setGroupType(int t) {
		groupType = t;
	}

	public void setIndentSize(int n) {
		indentSize = n;
	}

	public void setIndentGroupName(boolean b) {
		indentGroupName = b;
	}

	public boolean isCombineGroupHeader() {
		return combineGroupHeader;
	}

	public void setCombineGroupHeader(boolean b) {
		combineGroupHeader = b;
	}

	public boolean isCreateGroupColumn() {
		return createGroupColumn;
	}

	public void setCreateGroupColumn(boolean b) {
		createGroupColumn = b;
	}

	public Vector getHeaderInfos() {
		return headerInfos;
	}

	public void addHeaderInfo(HeaderInfo h) {
		headerInfos.add(h);
	}

	public Vector getFooterInfos() {
		return footerInfos;
	}

	public void addFooterInfo(FooterInfo f) {
		footerInfos.add(f);
	}

	public Vector<SortInfo> getSortInfos() {
		return sortInfos;
	}

	public void addSortInfo(SortInfo s) {
		sortInfos.add(s);
	}

	/** the groups and details inside this group */
	public Vector getChildren() {
		return children;
	}

	public void addChild(ObjectInfo o) {
		children.add(o);
	}

	public void clearChildren() {
		children.clear();
	}

	public AdvanceOption getAdvOption() {
		return advOption;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	public void setSpecialFunction(SpecialFunction f) {
		specialFunction = f;
	}
}
