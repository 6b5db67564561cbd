// Stand-in for the report server's create chart builder: plain replacement, see README.
package jet.reportLogic.builder;

import java.util.Vector;

import chart.ChartDefinition;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;

/**
 * Makes a chart of the definition (with its paper, legend, axes, gridlines, wall and floor) on the category, series and motion groups (their field names kept as properties
 * CategoryField, SeriesField, MotionField); the title, if any, is its child.
 */
public class CreateChartActionBuilder {
	private ChartDefinition def;
	private GroupInfo[] groups;
	private DisplayFieldInfo title;

	public CreateChartActionBuilder(ChartDefinition def, GroupInfo cat, GroupInfo ser, GroupInfo motion,
			DisplayFieldInfo title, Object dataSet, boolean inherit) {
		this.def = def;
		groups = new GroupInfo[] { cat, ser, motion };
		this.title = title;
	}

	public Action build() {
		return () -> {
			JetRptChartPlatform c = new JetRptChartPlatform();
			c.resize(500, 335); // a new chart's size in pixels, before it is fitted to its place
			c.setChartDefinition(def);
			c.setCategoryGropInfo(groups[0]);
			c.setSeriesGropInfo(groups[1]);
			c.setMotionGropInfo(groups[2]);
			c.add(new jet.report.chart.JetRptChartPaper());
			for (jet.report.JRObjectTemplate part : new jet.report.JRObjectTemplate[] { new jet.report.chart.JetRptChartLegend(),
					new jet.report.chart.JetRptChartCategoryAxis(), new jet.report.chart.JetRptChartValueAxis(),
					new jet.report.chart.JetRptChartCategoryGridline(), new jet.report.chart.JetRptChartValueGridline(),
					new jet.report.chart.JetRptChartWall(), new jet.report.chart.JetRptChartFloor() })
				c.add(part);
			String[] names = { "CategoryField", "SeriesField", "MotionField" };
			for (int i = 0; i < 3; i++)
				if (groups[i] != null && groups[i].getGroupFieldInfo() != null)
					c.setPropertyValue(names[i], groups[i].getGroupFieldInfo().getBLName());
			Vector v = Objs.one(c);
			if (title != null)
				c.add(title.create());
			return v;
		};
	}
}
