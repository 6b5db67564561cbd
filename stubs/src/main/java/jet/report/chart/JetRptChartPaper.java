// Stand-in for the report server's chart paper: plain replacement, see README.
package jet.report.chart;

import jet.report.JRObjectTemplate;

/**
 * The drawing area of a chart.
 */
public class JetRptChartPaper extends JRObjectTemplate {
	/** back to its default place: the whole chart */
	public void resetDefault(JetRptChartPlatform chart) {
		x.set(0);
		y.set(0);
		width.set(chart.width.get());
		height.set(chart.height.get());
	}
}
