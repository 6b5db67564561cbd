// Stand-in for the report server's chart data info: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.chart.ConditionValueObject;

/**
 * The columns of a chart's data (category, optional series, one per value, the motion column of a
 * motion chart) and its condition value objects by index.
 */
public class ChartInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private WMetaData category;
	private WMetaData series;
	private List<WMetaData> values;
	private WMetaData motion;
	private Map<Integer, ConditionValueObject> conds;

	public ChartInfo(WMetaData category, WMetaData series, List<WMetaData> values) {
		this.category = category;
		this.series = series;
		this.values = values;
	}

	public WMetaData getCategory() { return category; }
	public WMetaData getSeries() { return series; }
	public List<WMetaData> getValues() { return values; }

	/** a chart with a motion column is a motion chart */
	public boolean isMotionChart() { return motion != null; }
	public WMetaData getMotion() { return motion; }
	public void setMotion(WMetaData motion) { this.motion = motion; }

	public Map<Integer, ConditionValueObject> getConditionValueObject() { return conds; }
	public void setConditionValueObject(Map<Integer, ConditionValueObject> conds) { this.conds = conds; }
}
