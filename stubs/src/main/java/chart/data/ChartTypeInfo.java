// Stand-in for the report server's chart type info: plain replacement, see README.
package chart.data;

/**
 * Splits a chart type code of chart.ChartPropertyValues into its primary type and effect; both are
 * -1 for an unknown (negative) code.
 */
public final class ChartTypeInfo {
	private ChartTypeInfo() {
	}

	public static int getPrimType(int type) {
		return type < 0 ? -1 : type % 100;
	}

	public static int getEffect(int type) {
		return type < 0 ? -1 : type / 100;
	}
}
