// Stand-in for the report server's chart range control: plain replacement, see README.
package jet.report.chart;

import jet.controls.JetBoolean;

/**
 * A conditional control by value ranges (JetRptChartShValRangeCtrlItem children); with
 * enableBasedOnFunction the ranges are percentages.
 */
public class JetRptChartShValRangeCtrlItems extends JetRptChartShValConditionalCtrl {
	public JetBoolean enableBasedOnFunction = new JetBoolean(this, "EnableBasedOnFunction");

	public boolean isEnableBasedOnFunction() {
		return enableBasedOnFunction.get();
	}
}
