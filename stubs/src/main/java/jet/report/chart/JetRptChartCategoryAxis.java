// Stand-in for the report server's chart category axis: plain replacement, see README.
package jet.report.chart;

/**
 * The category (X) axis of a chart.
 */
public class JetRptChartCategoryAxis extends JetRptChartLine {
}
