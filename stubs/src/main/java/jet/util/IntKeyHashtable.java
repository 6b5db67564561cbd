// Stand-in for the report server's int-keyed table: plain replacement, see README.
package jet.util;

import java.util.HashMap;

/**
 * A map from int keys to values.
 */
public class IntKeyHashtable {
	private final HashMap<Integer, Object> map = new HashMap<Integer, Object>();

	public Object get(int key) {
		return map.get(Integer.valueOf(key));
	}

	public Object put(int key, Object value) {
		return map.put(Integer.valueOf(key), value);
	}

	public int size() {
		return map.size();
	}
}
