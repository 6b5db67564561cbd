// Stand-in for the report server's table description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.List;
import java.util.Vector;

import jet.reportset.JetRptDataSet;

/**
 * A table to build: its data set, its headers and footers, and its rows: groups and details in
 * order (the children), plus its columns and style.
 */
public class TableInfo extends ObjectInfo {
	protected JetRptDataSet dataSet;
	protected boolean inheritDataSet = true, horizontal, styleInherit, clearCurStyle;
	protected String style;
	protected int tableEnv;
	protected Vector children;
	protected Vector headerInfos = new Vector(), footerInfos = new Vector();
	protected Vector<ColumnInfo> columnInfos = new Vector<ColumnInfo>();

	public TableInfo(JetRptDataSet dataSet, Object parent, Vector children) {
		this.dataSet = dataSet;
		this.children = children == null ? new Vector() : children;
	}

	public void setDataSet(JetRptDataSet ds) {
		dataSet = ds;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setInheritDataSet(boolean b) {
		inheritDataSet = b;
	}

	public void setHorizontal(boolean b) {
		horizontal = b;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String s) {
		style = s;
	}

	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean b) {
		styleInherit = b;
	}

	public void setClearCurStyle(boolean b) {
		clearCurStyle = b;
	}

	public void setTableEnv(int e) {
		tableEnv = e;
	}

	public Vector getHeaderInfos() {
		return headerInfos;
	}

	/** the first header; null when there is none */
	public HeaderInfo getHeaderInfo() {
		return headerInfos.isEmpty() ? null : (HeaderInfo) headerInfos.get(0);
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

	public List getChildren() {
		return children;
	}

	public void addChild(ObjectInfo o) {
		children.add(o);
	}

	public void removeChild(int i) {
		children.remove(i);
	}

	/** the groups among the children */
	public Vector getGroupInfos() {
		Vector v = new Vector();
		for (Object o : children)
			if (o instanceof GroupInfo)
				v.add(o);
		return v;
	}

	/** the rows: the children with the groups opened up, in order */
	public Vector getRowInfo() {
		Vector v = new Vector();
		rows(children, v);
		return v;
	}

	private static void rows(Vector from, Vector to) {
		for (Object o : from) {
			to.add(o);
			if (o instanceof GroupInfo)
				rows(((GroupInfo) o).getChildren(), to);
		}
	}

	public List<ColumnInfo> getColumnInfos() {
		return columnInfos;
	}
}
