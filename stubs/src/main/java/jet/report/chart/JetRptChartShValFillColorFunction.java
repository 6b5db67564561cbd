// Stand-in for the report server's chart fill color function: plain replacement, see README.
package jet.report.chart;

import jet.controls.JetNumber;
import jet.report.JetRptObject;

/**
 * How a shown value is filled: fill type (0 none, 1 one color per range, 2 several colors per
 * range, 4 by expression, 5 by query condition) and its conditional control (a child).
 */
public class JetRptChartShValFillColorFunction extends JetRptObject {
	public JetNumber fillColorType = new JetNumber(this, "FillColorType");

	public int getFillColorType() {
		return fillColorType.get();
	}

	public JetRptChartShValConditionalCtrl getFillColorFunctionSetting() {
		java.util.List<JetRptChartShValConditionalCtrl> l = childrenOf(JetRptChartShValConditionalCtrl.class);
		return l.isEmpty() ? null : l.get(0);
	}
}
