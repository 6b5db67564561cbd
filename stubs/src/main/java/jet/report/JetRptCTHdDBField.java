// Stand-in for the report server's crosstab header field: plain replacement, see README.
package jet.report;

import jet.controls.JetBoolean;

/**
 * A crosstab header field; isXheader puts it on the column axis, else on the row axis.
 */
public class JetRptCTHdDBField extends JetRptDBField {
	public JetBoolean isXheader = new JetBoolean(this, "isXheader");

	/** its place among the header fields of its axis in its crosstab */
	public int getDepth(Object context) {
		return JetRptCTCrossTab.depthOf(this, isXheader.get());
	}
}
