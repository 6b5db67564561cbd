// Stand-in for the report server's property lookup of results: plain replacement, see README.
package jet.datastream;

import jet.util.Propertiable;

/** Reads a property value of a result, else of its template. */
final class DSProps {
	static Object value(DSTemplatible t, JRObjectResult r, String name) {
		Propertiable p = r != null ? r.getPropertyByName(name) : t.getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	static boolean bool(DSTemplatible t, JRObjectResult r, String name) {
		Object v = value(t, r, name);
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : "true".equals(v);
	}

	static int num(DSTemplatible t, JRObjectResult r, String name) {
		Object v = value(t, r, name);
		if (v instanceof Number)
			return ((Number) v).intValue();
		return v == null ? 0 : Integer.parseInt(v.toString().trim());
	}
}
