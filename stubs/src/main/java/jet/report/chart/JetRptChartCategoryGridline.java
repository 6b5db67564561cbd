// Stand-in for the report server's chart category gridline: plain replacement, see README.
package jet.report.chart;

/**
 * The gridlines of a chart's category axis.
 */
public class JetRptChartCategoryGridline extends JetRptChartLine {
}
