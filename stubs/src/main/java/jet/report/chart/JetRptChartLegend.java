// Stand-in for the report server's chart legend: plain replacement, see README.
package jet.report.chart;

import jet.report.JRObjectTemplate;

/**
 * A chart legend; iNX, iNY, iNWidth and iNHeight are its place inside the chart, -1 to let the
 * chart place it.
 */
public class JetRptChartLegend extends JRObjectTemplate {
	public int iNX = -1;
	public int iNY = -1;
	public int iNWidth = -1;
	public int iNHeight = -1;
}
