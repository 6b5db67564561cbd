// Stand-in for the report server's catalog tools: plain replacement, see README.
package jet.universe.tools;

import java.util.HashMap;
import java.util.Map;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Reading catalog objects the way reports use them.
 */
public class UniverseTools {
	/** the description of the catalog's parameter of that name; null when there is none */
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
		return d;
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
