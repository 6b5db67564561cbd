// Stand-in for the report server's text field: plain replacement, see README.
package jet.report;

import jet.controls.JetString;
import jet.report.mode.common.RptRenderer;

public class JetRptTextField extends JetRptField {
	public JetString text = new JetString(this, "Text");

	/** the renderer of its current mode; null without a mode */
	public RptRenderer getCurrentUsedRenderer() {
		return getJetRptMode() == null ? null : getJetRptMode().getCurrentRender();
	}
}
