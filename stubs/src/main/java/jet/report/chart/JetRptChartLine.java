// Stand-in for the report server's chart axis and gridline: plain replacement, see README.
package jet.report.chart;

import java.awt.Color;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;

/**
 * A line of a chart (an axis or a gridline, see its subclasses): its color, pen style and
 * thickness.
 */
public class JetRptChartLine extends JRObjectTemplate {
	public JetColor lineColor = new JetColor(this, "LineColor", Color.black);
	public JetEnumeration lineStyle = new JetEnumeration(this, "LineStyle", EnumerationConstant.CHARTPENSTYLE_STR_NAMES, 0);
	public JetNumber thickness = new JetNumber(this, "Thickness", 1);
}
