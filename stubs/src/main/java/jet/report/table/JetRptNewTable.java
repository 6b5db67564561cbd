// Stand-in for the report server's table: plain replacement, see README.
package jet.report.table;

import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.util.IntVector;

/**
 * A table: its columns (in the second part of its JetRptTableGrid child), rows
 * (JetRptTableRowObject children, also inside JetRptTableGroup children) and groups.
 */
public class JetRptNewTable extends JetRptDataContainer {
	/** the grid, made when missing */
	public JetRptTableGrid getGrid() {
		List<JetRptTableGrid> l = childrenOf(JetRptTableGrid.class);
		if (!l.isEmpty())
			return l.get(0);
		JetRptTableGrid g = new JetRptTableGrid();
		add(0, g);
		return g;
	}

	/** the columns of the grid, in order; none without a grid */
	public List<JetRptTableColumn> getColumns() {
		List<JetRptTableGrid> l = childrenOf(JetRptTableGrid.class);
		if (l.isEmpty() || l.get(0).getChildren().size() < 2)
			return new java.util.ArrayList<JetRptTableColumn>();
		return l.get(0).getPart(1).childrenOf(JetRptTableColumn.class);
	}

	/**
	 * Gives every cell its place: xIndex the column it starts at (the cells of a row side by side,
	 * each spanning colNum columns), yIndex its row among the table's rows in order (a group's rows
	 * where the group stands, as the web tier's table model counts them).
	 */
	public void indexCells() {
		List<JetRptTableRowObject> rows = new java.util.ArrayList<JetRptTableRowObject>();
		addRows(this, rows);
		for (int y = 0; y < rows.size(); y++) {
			int x = 0;
			for (JetRptTableCell c : rows.get(y).childrenOf(JetRptTableCell.class)) {
				c.xIndex.set(x);
				c.yIndex.set(y);
				x += Math.max(1, c.getColNum());
			}
		}
	}

	private static void addRows(JetObject o, List<JetRptTableRowObject> rows) {
		for (JetObject c : o.getChildren()) {
			if (c instanceof JetRptTableRowObject)
				rows.add((JetRptTableRowObject) c);
			else if (c instanceof JetRptTableGroup)
				addRows(c, rows);
		}
	}

	public int getColumNum() {
		return getColumns().size();
	}

	/** the column of that index; null for none */
	public JetRptTableColumn getTableColumn(int index) {
		List<JetRptTableColumn> cols = getColumns();
		return index >= 0 && index < cols.size() ? cols.get(index) : null;
	}

	/** the indexes of the columns that are not invisible */
	public IntVector getShowColumns() {
		IntVector v = new IntVector();
		List<JetRptTableColumn> cols = getColumns();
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
