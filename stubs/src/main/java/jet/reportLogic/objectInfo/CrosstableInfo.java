// Stand-in for the report server's crosstab description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.reportset.JetRptDataSet;

/**
 * A crosstab: its row, column and summary fields, data set and style; read back from a crosstab's
 * header fields and aggregates.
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
		for (JetRptCTHdDBField h : ct.childrenOf(JetRptCTHdDBField.class))
			(h.isXheader.get() ? c : r).add(new CTHdFldInfo(h.getPropertyText("ColumnName"), h.isXheader.get()));
		for (JetRptCTAggInfo a : ct.childrenOf(JetRptCTAggInfo.class)) {
			CTSumFldInfo f = new CTSumFldInfo();
			f.set_aggFunc(a.aggFunc.get());
			f.set_blColumnName(a.columnName.get());
			f.set_label(a.label.get());
			s.add(f);
		}
		CrosstableInfo info = new CrosstableInfo(ct.getDataSet(), null, c, r, s);
		info.style = ct.getPropertyText("StyleName");
		info.styleInherit = ct.styleInherit.get();
		return info;
	}

	/**
	 * a crosstab with these fields (header fields on their axis, an aggregate and its cell per summary,
	 * as in the sample files), its data set and style
	 */
	public JetRptCTCrossTab create() {
		JetRptCTCrossTab ct = new JetRptCTCrossTab();
		applyTo(ct);
		for (Vector<CTHdFldInfo> axis : java.util.Arrays.asList(rows, cols))
			for (CTHdFldInfo f : axis) {
				JetRptCTHdDBField h = new JetRptCTHdDBField();
				h.setPropertyValue("ColumnName", f.get_blColumnName());
				h.isXheader.set(axis == cols);
				ct.add(h);
			}
		for (CTSumFldInfo f : sums) {
			JetRptCTAggInfo a = new JetRptCTAggInfo();
			String func = f.get_aggFunc() == null || f.get_aggFunc().length() == 0 ? "Sum" : f.get_aggFunc();
			a.columnName.set(f.get_blColumnName());
			a.aggFunc.set(func);
			a.label.set(f.get_label() != null ? f.get_label() : func + " of " + f.get_blColumnName());
			ct.add(a);
		}
		for (int i = 0; i < sums.size(); i++) {
			JetRptCTAggField a = new JetRptCTAggField();
			a.setPropertyValue("ColumnName", sums.get(i).get_blColumnName());
			a.index.set(i);
			ct.add(a);
		}
		if (dataSet != null)
			ct.dataSet.setObject(dataSet);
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
