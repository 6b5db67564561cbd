// Stand-in for the report server's table column: plain replacement, see README.
package jet.report.table;

import jet.controls.JetBoolean;
import jet.report.JRObjectTemplate;

public class JetRptTableColumn extends JRObjectTemplate {
	public JetBoolean invisible = new JetBoolean(this, "Invisible");

	public Boolean getInvisible() {
		return Boolean.valueOf(invisible.get());
	}
}
