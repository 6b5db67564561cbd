// Stand-in for the report server's chart property values: plain replacement, see README.
package chart;

/**
 * Chart type names and their int codes. A code is effect * 100 + primary type, the primary type
 * being the index of its name in PRIMARY_TYPES; the "3D " prefix gives effect 1.
 */
public final class ChartPropertyValues {
	public static final String[] PRIMARY_TYPES = { "Bar", "Line", "Area", "Column", "Pie", "Scatter", "Radar",
			"Gantt", "Bubble", "Stock", "Histogram" };
	public static final String EFFECT_3D = "3D ";

	private ChartPropertyValues() {
	}

	/**
	 * -1 for a null or unknown name; names are matched ignoring case.
	 */
	public static int mapTypeFromStrToInt(String type) {
		if (type == null)
			return -1;
		String name = type.trim();
		int effect = 0;
		if (name.regionMatches(true, 0, EFFECT_3D, 0, EFFECT_3D.length())) {
			effect = 1;
			name = name.substring(EFFECT_3D.length()).trim();
		}
		for (int i = 0; i < PRIMARY_TYPES.length; i++) {
			if (PRIMARY_TYPES[i].equalsIgnoreCase(name))
				return effect * 100 + i;
		}
		return -1;
	}
}
