// Stand-in for the report server's property names: plain replacement, see README.
package jet.naming;

import java.util.HashMap;
import java.util.Map;

/**
 * Property names by their numeric id.
 */
public final class PropertyNameConstant {
	private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();

	static {
		NAMES.put(800, "Format");
		NAMES.put(979, "HorizontalAlignment");
		NAMES.put(1760, "VerticalAlignment");
	}

	private PropertyNameConstant() {
	}

	/** null for an unknown id */
	public static String getNameByID(int id) {
		return NAMES.get(id);
	}
}
