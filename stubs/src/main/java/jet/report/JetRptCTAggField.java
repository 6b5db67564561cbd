// Stand-in for the report server's crosstab aggregate field: plain replacement, see README.
package jet.report;

import jet.controls.JetNumber;

/**
 * The field showing aggregate "index" of its crosstab in the data cells at header depths
 * "xDepth" and "yDepth".
 */
public class JetRptCTAggField extends JetRptDBField {
	public JetNumber index = new JetNumber(this, "index");
	public JetNumber xDepth = new JetNumber(this, "xDepth");
	public JetNumber yDepth = new JetNumber(this, "yDepth");

	/** the crosstab's aggregate of that index; null when there is none */
	public JetRptCTAggInfo getAggInfo() {
		if (!(getParent() instanceof JetRptCTCrossTab))
			return null;
		java.util.List<JetRptCTAggInfo> l = ((JetRptCTCrossTab) getParent()).childrenOf(JetRptCTAggInfo.class);
		int i = index.get();
		return i >= 0 && i < l.size() ? l.get(i) : null;
	}
}
