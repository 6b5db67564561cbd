// Stand-in for the report server's crosstab header total text: plain replacement, see README.
package jet.report;

import jet.controls.JetBoolean;

/**
 * The "Total" field of a crosstab header depth; isXheader as for JetRptCTHdDBField.
 */
public class JetRptCTHdTextField extends JetRptTextField {
	public JetBoolean isXheader = new JetBoolean(this, "isXheader");

	public int getDepth(Object context) {
		return JetRptCTCrossTab.depthOf(this, isXheader.get());
	}
}
