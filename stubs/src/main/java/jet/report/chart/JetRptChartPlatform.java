// Stand-in for the report server's chart: plain replacement, see README.
package jet.report.chart;

import chart.ChartDefinition;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectInfo.GroupInfo;

/**
 * A chart: its definition ("ChartDefinition"), its paper and legend (children), the display
 * names of its category and series, the grouping of category, series and motion field, and the
 * show-value functions (JetRptChartShowValueFunc children).
 */
public class JetRptChartPlatform extends JetRptDataContainer {
	public JetProperty chartDefinition = new JetProperty(this, "ChartDefinition");
	public JetString categoryDisplayName = new JetString(this, "CategoryDisplayName");
	public JetString seriesDisplayName = new JetString(this, "SeriesDisplayName");
	private GroupInfo categoryGroup;
	private GroupInfo seriesGroup;
	private GroupInfo motionGroup;

	/** the definition; one read from a report file (its text form) is made on first use */
	public ChartDefinition getChartDefinition() {
		Object d = chartDefinition.getObject();
		if (d instanceof String) {
			d = ChartDefinition.parse((String) d);
			chartDefinition.setObject(d);
		}
		return (ChartDefinition) d;
	}

	public void setChartDefinition(ChartDefinition def) {
		chartDefinition.setObject(def);
	}

	public JetRptChartPaper getPaper() {
		for (JetObject c : getChildren())
			if (c instanceof JetRptChartPaper)
				return (JetRptChartPaper) c;
		return null;
	}

	public JetRptChartLegend getLegend() {
		for (JetObject c : getChildren())
			if (c instanceof JetRptChartLegend)
				return (JetRptChartLegend) c;
		return null;
	}

	/** { category display name, series display name } */
	public String[] getCategoryAndSeriesDisplayName() {
		return new String[] { categoryDisplayName.get(), seriesDisplayName.get() };
	}

	public GroupInfo getCategoryGropInfo() {
		return categoryGroup;
	}

	public void setCategoryGropInfo(GroupInfo g) {
		categoryGroup = g;
	}

	public GroupInfo getSeriesGropInfo() {
		return seriesGroup;
	}

	public void setSeriesGropInfo(GroupInfo g) {
		seriesGroup = g;
	}

	public GroupInfo getMotionGropInfo() {
		return motionGroup;
	}

	public void setMotionGropInfo(GroupInfo g) {
		motionGroup = g;
	}

	/** the show-value function for that value; null when there is none */
	public JetRptChartShowValueFunc getShowValueFunction(int axisType, String chartType, String valueOrignName,
			int valueType) {
		for (JetRptChartShowValueFunc f : childrenOf(JetRptChartShowValueFunc.class))
			if (f.matches(axisType, chartType, valueOrignName, valueType))
				return f;
		return null;
	}

	public JetObject deepDup() {
		JetRptChartPlatform c = (JetRptChartPlatform) super.deepDup();
		if (getChartDefinition() != null)
			c.setChartDefinition(getChartDefinition().getCopyInstance());
		c.categoryGroup = categoryGroup;
		c.seriesGroup = seriesGroup;
		c.motionGroup = motionGroup;
		return c;
	}
}
