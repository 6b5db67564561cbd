// Stand-in for the report server's chart wall: plain replacement, see README.
package jet.report.chart;

import java.awt.Color;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;

/**
 * The wall behind a chart's plot: its fill color, border and transparency (percent).
 */
public class JetRptChartWall extends JRObjectTemplate {
	public JetColor background = new JetColor(this, "Background", Color.white);
	public JetEnumeration borderType = new JetEnumeration(this, "BorderType", EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES, 1);
	public JetNumber transparency = new JetNumber(this, "Transparency", 0);
}
