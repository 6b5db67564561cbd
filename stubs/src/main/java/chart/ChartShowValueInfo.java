// Stand-in for the report server's chart show-value info: plain replacement, see README.
package chart;

/**
 * One value a chart shows: its axis (0 the primary Y axis, 1 the secondary), the chart type it is
 * shown in, its name (for a constant, the constant as text) and its kind (0 a field, 1 a
 * constant, 2 a calculated value).
 */
public class ChartShowValueInfo {
	private final int axisType;
	private final String chartType;
	private final String valueOrignName;
	private final int valueType;

	public ChartShowValueInfo(int axisType, String chartType, String valueOrignName, int valueType) {
		this.axisType = axisType;
		this.chartType = chartType;
		this.valueOrignName = valueOrignName;
		this.valueType = valueType;
	}

	public int getAixsType() {
		return axisType;
	}

	public String getChartType() {
		return chartType;
	}

	public String getValueOrignName() {
		return valueOrignName;
	}

	public int getValueType() {
		return valueType;
	}
}
