// Stand-in for the report server's catalog column: plain replacement, see README.
package jet.universe;

import toolkit.db.gui.MappingSQLType;

/**
 * A column of a data source's data files: property "Type" gives its type by parameter type name
 * ("Integer", "Number", "Decimal", "Currency", "String", "Boolean", "Date", "Time", "DateTime"; text
 * when not set), "Format" its display format.
 */
public class JetUColumn extends JetUResourceEntity {
	/** the java.sql.Types code of its type */
	public int getSqlType() {
		String t = getPropertyByName("Type").getStringValue();
		return t == null ? java.sql.Types.VARCHAR : MappingSQLType.mergeParamTypeToSQLType(t);
	}
}
