// Stand-in for the report server's chart legend: plain replacement, see README.
package jet.report.chart;

import jet.controls.JetEnumeration;
import jet.report.JRObjectTemplate;

/**
 * A chart legend; iNX, iNY, iNWidth and iNHeight are its place inside the chart, -1 to let the
 * chart place it; "Placement" is the side of the chart it stands on (one of PLACEMENTS).
 */
public class JetRptChartLegend extends JRObjectTemplate {
	public static final String[] PLACEMENTS = { "Auto", "Top", "Right", "Bottom", "Left" };

	public JetEnumeration placement = new JetEnumeration(this, "Placement", PLACEMENTS, 0);
	public int iNX = -1;
	public int iNY = -1;
	public int iNWidth = -1;
	public int iNHeight = -1;
}
