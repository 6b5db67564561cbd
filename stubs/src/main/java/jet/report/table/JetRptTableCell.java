// Stand-in for the report server's table cell: plain replacement, see README.
package jet.report.table;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.report.JRObjectTemplate;

/**
 * A cell of a table row: its column ("xIndex", in the table grid) and row ("yIndex", among the
 * table's rows in order), spanning "rowNum" rows and "colNum" columns.
 */
public class JetRptTableCell extends JRObjectTemplate implements JetContainable {
	public JetNumber xIndex = new JetNumber(this, "xIndex");
	public JetNumber yIndex = new JetNumber(this, "yIndex");
	public JetNumber rowNum = new JetNumber(this, "rowNum", 1);
	public JetNumber colNum = new JetNumber(this, "colNum", 1);

	public int getXIndex() {
		return xIndex.get();
	}

	public int getYIndex() {
		return yIndex.get();
	}

	public int getColNum() {
		return colNum.get();
	}
}
