// Stand-in for the report server's table group header row: plain replacement, see README.
package jet.report.table;

import jet.controls.JetBoolean;

public class JetRptTableGroupHeader extends JetRptTableRowObject {
	public JetBoolean inline = new JetBoolean(this, "Inline");
	/** whether the header is shown again on a page where its group goes on */
	public JetBoolean repeat = new JetBoolean(this, "repeat");

	/** whether the header is shown in line with the detail */
	public boolean isInline() {
		return inline.get();
	}
}
