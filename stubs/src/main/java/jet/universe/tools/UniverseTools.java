// Stand-in for the report server's catalog tools: plain replacement, see README.
package jet.universe.tools;

import java.util.HashMap;
import java.util.Map;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Reading catalog objects the way reports use them.
 */
public class UniverseTools {
	/**
	 * The description of the catalog's parameter of that name, null when there is none. The
	 * parameters that import it, and its cascading lower levels (PreviousLevel / NextLevel, each
	 * with its own lower levels), are those it is refered by.
	 */
	public static ParamDesc getParamDesc(String name, JetUUniverse catalog) {
		ParamDesc d = desc(name, catalog);
		if (d == null) return null;
		for (JetObject db : catalog.getChildren()) {
			for (JetObject o : db.getChildren()) {
				if (o instanceof JetUParameter) {
					ParamDesc other = desc(((JetUParameter) o).getName(), catalog);
					if (other != null && other.getImportParams().contains(name)) d.getReferedBy().add(other);
				}
			}
		}
		lower(d, catalog);
		return d;
	}

	/** links the cascading levels below d to it: each sees d's value and gets its values from d's query */
	private static void lower(ParamDesc d, JetUUniverse catalog) {
		for (JetObject db : catalog.getChildren()) {
			for (JetObject o : db.getChildren()) {
				String n = o instanceof JetUParameter ? ((JetUParameter) o).getName() : null;
				ParamDesc l = n == null || above(d, n) ? null : desc(n, catalog);
				if (l != null && (d.getName().equals(l.getPreviousLevel()) || n.equals(d.getNextLevel()))) {
					l.setUpperLevel(d, db instanceof JetUDatabase ? query((JetUDatabase) db, d.getColumn(), l.getColumn()) : null);
					d.getReferedBy().add(l);
					lower(l, catalog);
				}
			}
		}
	}

	/** whether the name is d's or a level's above it */
	private static boolean above(ParamDesc d, String name) {
		for (ParamDesc p = d; p != null; p = p.getUpperLevel()) {
			if (p.getName().equals(name)) return true;
		}
		return false;
	}

	/** the database's first query with both columns; null when none has them */
	private static JetUQuery query(JetUDatabase db, String c1, String c2) {
		for (JetObject o : db.getChildren()) {
			try {
				if (o instanceof JetUQuery && java.util.Arrays.asList(((JetUQuery) o).getColumnNames()).containsAll(java.util.Arrays.asList(c1, c2)))
					return (JetUQuery) o;
			} catch (java.io.IOException e) {
				// a query whose data can't be read gives no values
			}
		}
		return null;
	}

	private static ParamDesc desc(String name, JetUUniverse catalog) {
		JetUResourceEntity e = catalog == null ? null : catalog.getAnyResourceByName(name);
		if (!(e instanceof JetUParameter)) return null;
		Map<String, String> props = new HashMap<String, String>();
		for (JetProperty p : e.getProperties().values()) {
			if (p.getStringValue() != null) props.put(p.getName(), p.getStringValue());
		}
		JetObject db = e.getParent();
		return new ParamDesc(name, db instanceof JetUDatabase ? ((JetUDatabase) db).getName() : null, props);
	}
}
