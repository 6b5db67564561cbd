// Stand-in for the report server's chart value gridline: plain replacement, see README.
package jet.report.chart;

/**
 * The gridlines of a chart's value axis.
 */
public class JetRptChartValueGridline extends JetRptChartLine {
}
