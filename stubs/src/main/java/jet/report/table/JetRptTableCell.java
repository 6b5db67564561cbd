// Stand-in for the report server's table cell: plain replacement, see README.
package jet.report.table;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;

/**
 * A cell of a table row; it spans "ColNum" columns.
 */
public class JetRptTableCell extends JRObjectTemplate implements JetContainable {
	public JetNumber colNum = new JetNumber(this, "ColNum", 1);

	/** its place among the cells of its row */
	public int getXIndex() {
		JetObject row = getParent();
		return row == null ? -1 : row.childrenOf(JetRptTableCell.class).indexOf(this);
	}

	/** the place of its row among the rows of its parent */
	public int getYIndex() {
		JetObject row = getParent();
		if (row == null || row.getParent() == null)
			return -1;
		return row.getParent().childrenOf(JetRptTableRowObject.class).indexOf(row);
	}

	public int getColNum() {
		return colNum.get();
	}
}
