// Stand-in for the report server's table: plain replacement, see README.
package jet.report.table;

import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.util.IntVector;

/**
 * A table: its columns (JetRptTableColumn children), rows (JetRptTableRowObject children, also
 * inside JetRptTableGroup children) and groups.
 */
public class JetRptNewTable extends JetRptDataContainer {
	public int getColumNum() {
		return childrenOf(JetRptTableColumn.class).size();
	}

	/** the column of that index; null for none */
	public JetRptTableColumn getTableColumn(int index) {
		List<JetRptTableColumn> cols = childrenOf(JetRptTableColumn.class);
		return index >= 0 && index < cols.size() ? cols.get(index) : null;
	}

	/** the indexes of the columns that are not invisible */
	public IntVector getShowColumns() {
		IntVector v = new IntVector();
		List<JetRptTableColumn> cols = childrenOf(JetRptTableColumn.class);
		for (int i = 0; i < cols.size(); i++)
			if (!Boolean.TRUE.equals(cols.get(i).getPropertyByName("Invisible").getObject()))
				v.addElement(i);
		return v;
	}

	/** the group headers shown in line with the detail */
	public List<JetRptTableGroupHeader> getInLineHeaders() {
		List<JetRptTableGroupHeader> l = new java.util.ArrayList<JetRptTableGroupHeader>();
		addInline(this, l);
		return l;
	}

	private static void addInline(JetObject o, List<JetRptTableGroupHeader> l) {
		for (JetObject c : o.getChildren()) {
			if (c instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader) c).isInline())
				l.add((JetRptTableGroupHeader) c);
			addInline(c, l);
		}
	}
}
