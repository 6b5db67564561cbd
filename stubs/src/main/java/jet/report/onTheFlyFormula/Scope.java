// Stand-in for the report server's business scope: plain replacement, see README.
package jet.report.onTheFlyFormula;

import java.util.HashMap;
import java.util.Map;

import jet.report.JetRptObject;
import jet.universe.JetUColumn;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * The business view a data container works in: catalog, data source, query and business view,
 * and its nodes by qualified name and by qualified display name, as whoever builds the scope adds
 * them. Beside those it finds the on-the-fly formulas added to the catalog's data source and query
 * (addFly) and, without a business view, the query's columns by name.
 */
public class Scope {
	private final JetUUniverse catalog;
	private final String dataSourceName;
	private final String queryName;
	private final JBusinessLogic businessLogic;
	private final Map<String, BLNode> byName = new HashMap<String, BLNode>();
	private final Map<String, BLNode> byDisplayName = new HashMap<String, BLNode>();

	public Scope(JetUUniverse catalog, String dataSourceName, String queryName, JBusinessLogic businessLogic) {
		this.catalog = catalog;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.businessLogic = businessLogic;
	}

	public void addBLNode(String qualifyName, String qualifiedDisplayName, BLNode node) {
		if (qualifyName != null)
			byName.put(qualifyName, node);
		if (qualifiedDisplayName != null)
			byDisplayName.put(qualifiedDisplayName, node);
	}

	public JetUUniverse getCatalog() {
		return catalog;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public JBusinessLogic getBusinessLogic() {
		return businessLogic;
	}

	/** null when the scope has no such node */
	public BLNode getBLNodeByBLQualifyName(String name) {
		BLNode n = byName.get(name);
		return n != null ? n : other(name);
	}

	public BLNode getBLNodeByQualifiedDisplayName(String name) {
		BLNode n = byDisplayName.get(name);
		return n != null ? n : other(name);
	}

	/** the formulas and measures added on the fly, by catalog file, data source and query, then by name */
	private static final Map<String, Map<String, JetRptObject>> FLY = new HashMap<String, Map<String, JetRptObject>>();

	private static String key(JetUUniverse catalog, String ds, String query) {
		return (catalog == null ? "" : catalog.getFullFileName()) + "\u0000" + ds + "\u0000" + query;
	}

	/**
	 * adds a formula or measure (JetRptFlyFormula, JetRptFlyMeasure; found by its instance name and
	 * display name) to the scopes of that catalog, data source and query
	 */
	public static synchronized void addFly(JetUUniverse catalog, String ds, String query, JetRptObject f) {
		Map<String, JetRptObject> m = FLY.get(key(catalog, ds, query));
		if (m == null)
			FLY.put(key(catalog, ds, query), m = new HashMap<String, JetRptObject>());
		m.put(f.getInstName(), f);
		if (f.getDisplayName() != null)
			m.put(f.getDisplayName(), f);
	}

	/** the formulas and measures added on the fly to the catalog's data source and query, by instance name */
	public static synchronized java.util.List<JetRptObject> getFly(JetUUniverse catalog, String ds, String query) {
		Map<String, JetRptObject> m = FLY.get(key(catalog, ds, query));
		Map<String, JetRptObject> l = new java.util.TreeMap<String, JetRptObject>();
		if (m != null)
			for (JetRptObject f : m.values())
				l.put(f.getInstName(), f);
		return new java.util.ArrayList<JetRptObject>(l.values());
	}

	/** the removed formula or measure; null when there was none of that name */
	public static synchronized JetRptObject removeFly(JetUUniverse catalog, String ds, String query, String name) {
		Map<String, JetRptObject> m = FLY.get(key(catalog, ds, query));
		JetRptObject f = m == null ? null : m.get(name);
		if (f != null)
			m.values().removeAll(java.util.Collections.singleton(f));
		return f;
	}

	/** a formula or measure added on the fly, else (without a business view) the query's column of that name */
	private BLNode other(String name) {
		synchronized (Scope.class) {
			Map<String, JetRptObject> m = FLY.get(key(catalog, dataSourceName, queryName));
			if (m != null && m.get(name) instanceof BLNode)
				return (BLNode) m.get(name);
		}
		if (businessLogic != null || catalog == null || name == null)
			return null;
		JetUDatabase db = catalog.getDatabase(dataSourceName);
		JetUResourceEntity e = db == null ? null : db.getResourceByName(name);
		return e instanceof JetUColumn ? new ColumnNode(e.getName()) : null;
	}

	/** a column of the query as a field of the scope */
	static class ColumnNode implements DataElementInfo {
		private final String col;

		ColumnNode(String col) {
			this.col = col;
		}

		public String getRefMappingName() {
			return col;
		}

		public BLContainer getBLParent() {
			return null;
		}

		public int getElementType() {
			return DETAIL;
		}

		public String getBLQualifyName() {
			return col;
		}

		public String getDisplayName() {
			return col;
		}
	}
}
