// Stand-in for the report server's chart show-value function: plain replacement, see README.
package jet.report.chart;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * The functions (children, e.g. JetRptChartShValFillColorFunction) applied to one value a chart
 * shows, named by axis, chart type, value name and value kind.
 */
public class JetRptChartShowValueFunc extends JetRptObject {
	public JetNumber axisType = new JetNumber(this, "AxisType");
	public JetString chartType = new JetString(this, "ChartType");
	public JetString valueName = new JetString(this, "ValueName");
	public JetNumber valueType = new JetNumber(this, "ValueType");

	boolean matches(int axis, String type, String name, int kind) {
		return axisType.get() == axis && valueType.get() == kind && eq(chartType.get(), type)
				&& eq(valueName.get(), name);
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
