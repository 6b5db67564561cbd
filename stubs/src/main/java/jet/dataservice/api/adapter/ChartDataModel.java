// Stand-in for the report server's chart data model: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

import jet.dataservice.api.adapter.chart.ChartValueObject;

/**
 * A chart's data: the category and series values, and the values themselves as cubes[value
 * index][series index][category index]; a motion chart holds one such model per motion value.
 */
public class ChartDataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private ChartInfo info;
	private List<WDbValue> categories;
	private List<WDbValue> series;
	private List<List<List<ChartValueObject>>> cubes;
	private List<List<String>> groupPaths;
	private List<WDbValue> motions;
	private List<ChartDataModel> motionModels;

	public ChartDataModel(ChartInfo info, List<WDbValue> categories, List<WDbValue> series,
			List<List<List<ChartValueObject>>> cubes) {
		this.info = info;
		this.categories = categories;
		this.series = series;
		this.cubes = cubes;
	}

	public ChartInfo getChartInfo() { return info; }
	public List<WDbValue> getCategories() { return categories; }
	/** null for a chart without series */
	public List<WDbValue> getSeries() { return series; }
	public List<List<List<ChartValueObject>>> getCubes() { return cubes; }

	/** per series, the group path of each category */
	public List<List<String>> getGroupPaths() { return groupPaths; }
	public void setGroupPaths(List<List<String>> groupPaths) { this.groupPaths = groupPaths; }

	public List<WDbValue> getMotions() { return motions; }
	public List<ChartDataModel> getMotionDataModels() { return motionModels; }
	public void setMotions(List<WDbValue> motions, List<ChartDataModel> motionModels) {
		this.motions = motions;
		this.motionModels = motionModels;
	}
}
