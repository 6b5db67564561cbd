// Stand-in for the report server's business scope: plain replacement, see README.
package jet.report.onTheFlyFormula;

import java.util.HashMap;
import java.util.Map;

import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * The business view a data container works in: catalog, data source, query and business view,
 * and its nodes by qualified name and by qualified display name, as whoever builds the scope adds
 * them.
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
		return byName.get(name);
	}

	public BLNode getBLNodeByQualifiedDisplayName(String name) {
		return byDisplayName.get(name);
	}
}
