// Stand-in for the report server's result set source contract: plain replacement, see README.
package jet.rptservice.api;

import java.sql.ResultSet;

public interface ResultSetProvidor
{
	ResultSet getResultSet();

	/** Pairs {column name, mapped name}. */
	String[][] getBindInfo();
}
