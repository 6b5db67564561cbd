// Stand-in for the report server's chart floor: plain replacement, see README.
package jet.report.chart;

/**
 * The floor under a chart's plot, held like its wall.
 */
public class JetRptChartFloor extends JetRptChartWall {
}
