// Stand-in for the report server's tabular cell: plain replacement, see README.
package jet.report.tabular;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JetRptDataContainer;

/**
 * A cell of a tabular (a data container, so components can go into it): its id, start column and row, spans, borders and paddings (in units).
 */
public class JetRptTabularCell extends JetRptDataContainer implements JetContainable {
	public JetNumber cellId = new JetNumber(this, "CellId");
	public JetNumber startX = new JetNumber(this, "StartX");
	public JetNumber startY = new JetNumber(this, "StartY");
	public JetNumber colSpan = new JetNumber(this, "ColSpan", 1);
	public JetNumber rowSpan = new JetNumber(this, "RowSpan", 1);
	public JetUnitNumber leftBorderWidth = new JetUnitNumber(this, "LeftBorderWidth");
	public JetUnitNumber rightBorderWidth = new JetUnitNumber(this, "RightBorderWidth");
	public JetUnitNumber topBorderWidth = new JetUnitNumber(this, "TopBorderWidth");
	public JetUnitNumber bottomBorderWidth = new JetUnitNumber(this, "BottomBorderWidth");
	public JetUnitNumber leftPadding = new JetUnitNumber(this, "LeftPadding");
	public JetUnitNumber rightPadding = new JetUnitNumber(this, "RightPadding");
	public JetUnitNumber topPadding = new JetUnitNumber(this, "TopPadding");
	public JetUnitNumber bottomPadding = new JetUnitNumber(this, "BottomPadding");
}
