// Stand-in for the report server's crosstab header label: plain replacement, see README.
package jet.report;

import jet.controls.JetBoolean;

/**
 * The title of a crosstab header depth; isXheader as for JetRptCTHdDBField.
 */
public class JetRptCTHdLabelField extends JetRptTextField {
	public JetBoolean isXheader = new JetBoolean(this, "isXheader");

	public int getDepth(Object context) {
		return JetRptCTCrossTab.depthOf(this, isXheader.get());
	}
}
