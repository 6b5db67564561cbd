// Stand-in for the report server's catalog data source: plain replacement, see README.
package jet.universe;

import jet.controls.JetObject;

/**
 * A data source of a catalog: its queries (JetUQuery, each naming a CSV data file), columns,
 * formulas, parameters and business views are its children.
 */
public class JetUDatabase extends JetUResourceEntity {
	/** the column, formula, parameter, query or business view of that name; null for none */
	public JetUResourceEntity getResourceByName(String n) {
		for (JetObject c : getChildren()) {
			if (c instanceof JetUResourceEntity && n != null && n.equals(((JetUResourceEntity) c).getName()))
				return (JetUResourceEntity) c;
		}
		return null;
	}

	/** the query of that name; null for none */
	public JetUQuery getQuery(String n) {
		JetUResourceEntity e = getResourceByName(n);
		return e instanceof JetUQuery ? (JetUQuery) e : null;
	}
}
