// Stand-in for the report server's crosstab description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.reportset.JetRptDataSet;

/**
 * A crosstab: its row, column and summary fields, data set and style. A crosstab made from it keeps
 * the field lists as properties (RowFields, ColumnFields, SummaryFields: column names joined by ';',
 * a summary as function:column), so its info can be read back.
 */
public class CrosstableInfo extends ObjectInfo {
	protected JetRptDataSet dataSet;
	protected Vector<CTHdFldInfo> cols, rows;
	protected Vector<CTSumFldInfo> sums;
	protected String style;
	protected boolean styleInherit, horizontal, inheritDataSet = true, clearCurStyle;
	protected int position;

	public CrosstableInfo(JetRptDataSet dataSet, Object parent, Vector<CTHdFldInfo> cols, Vector<CTHdFldInfo> rows,
			Vector<CTSumFldInfo> sums) {
		this.dataSet = dataSet;
		this.cols = cols == null ? new Vector<CTHdFldInfo>() : cols;
		this.rows = rows == null ? new Vector<CTHdFldInfo>() : rows;
		this.sums = sums == null ? new Vector<CTSumFldInfo>() : sums;
	}

	public static CrosstableInfo getCrosstableInfo(JetRptCTCrossTab ct) {
		Vector<CTHdFldInfo> c = new Vector<CTHdFldInfo>(), r = new Vector<CTHdFldInfo>();
		Vector<CTSumFldInfo> s = new Vector<CTSumFldInfo>();
		for (String n : split(ct.getPropertyText("ColumnFields")))
			c.add(new CTHdFldInfo(n, true));
		for (String n : split(ct.getPropertyText("RowFields")))
			r.add(new CTHdFldInfo(n, false));
		for (String n : split(ct.getPropertyText("SummaryFields"))) {
			CTSumFldInfo f = new CTSumFldInfo();
			int i = n.indexOf(':');
			f.set_aggFunc(i < 0 ? null : n.substring(0, i));
			f.set_blColumnName(n.substring(i + 1));
			s.add(f);
		}
		CrosstableInfo info = new CrosstableInfo(null, null, c, r, s);
		info.readFrom(ct);
		info.style = ct.getPropertyText("StyleName");
		return info;
	}

	private static String[] split(String v) {
		return v == null || v.length() == 0 ? new String[0] : v.split(";");
	}

	/** a crosstab with these fields and properties */
	public JetRptCTCrossTab create() {
		JetRptCTCrossTab ct = new JetRptCTCrossTab();
		applyTo(ct);
		StringBuilder c = new StringBuilder(), r = new StringBuilder(), s = new StringBuilder();
		for (CTHdFldInfo f : cols)
			c.append(c.length() > 0 ? ";" : "").append(f.get_blColumnName());
		for (CTHdFldInfo f : rows)
			r.append(r.length() > 0 ? ";" : "").append(f.get_blColumnName());
		for (CTSumFldInfo f : sums)
			s.append(s.length() > 0 ? ";" : "").append(f.get_aggFunc() == null ? "" : f.get_aggFunc()).append(':')
					.append(f.get_blColumnName());
		ct.setPropertyValue("ColumnFields", c.toString());
		ct.setPropertyValue("RowFields", r.toString());
		ct.setPropertyValue("SummaryFields", s.toString());
		if (style != null)
			ct.setPropertyValue("StyleName", style);
		return ct;
	}

	public Vector<CTHdFldInfo> getColumnFldInfos() {
		return cols;
	}

	public void setColumnFldInfos(Vector<CTHdFldInfo> v) {
		cols = v;
	}

	public Vector<CTHdFldInfo> getRowFldInfos() {
		return rows;
	}

	public void setRowFldInfos(Vector<CTHdFldInfo> v) {
		rows = v;
	}

	public Vector<CTSumFldInfo> getSummaryFldInfos() {
		return sums;
	}

	public void setsmrFldInfos(Vector<CTSumFldInfo> v) {
		sums = v;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(JetRptDataSet ds) {
		dataSet = ds;
	}

	public void setInheritDataSet(boolean b) {
		inheritDataSet = b;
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

	public void setHorizontal(boolean b) {
		horizontal = b;
	}

	public void setPosition(int p) {
		position = p;
	}
}
