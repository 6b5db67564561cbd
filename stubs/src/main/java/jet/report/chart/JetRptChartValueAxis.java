// Stand-in for the report server's chart value axis: plain replacement, see README.
package jet.report.chart;

/**
 * The value (Y) axis of a chart.
 */
public class JetRptChartValueAxis extends JetRptChartLine {
}
