// Stand-in for the report server's table column: plain replacement, see README.
package jet.report.table;

import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

/** A column of a table grid: its width in units and whether it fits its content. */
public class JetRptTableColumn extends JRObjectTemplate {
	public JetBoolean invisible = new JetBoolean(this, "Invisible");
	public JetUnitNumber columnWidth = new JetUnitNumber(this, "ColumnWidth");
	public JetBoolean autoFit = new JetBoolean(this, "AutoFit");

	public Boolean getInvisible() {
		return Boolean.valueOf(invisible.get());
	}
}
