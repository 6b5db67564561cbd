// Stand-in for the report server's dynamic query description contract: plain replacement, see README.
package jet.rptservice.api;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * How the data of a data source is got at run time; getQueryType says which getters apply.
 */
public interface IDynamicQueryInfo
{
	int QUERY_CONNECTION = 0;
	int QUERY_URL = 1;
	int QUERY_RUNNER = 2;
	int QUERY_RESULTSET = 3;
	int QUERY_RESULTSET_PROVIDER = 4;
	int QUERY_CONNECTION_PROVIDER = 5;

	int getQueryType();

	Connection getConnection();

	String getUrl();

	String getUserId();

	String getJdbcDriver();

	boolean isFetchSupportInfo();

	Object getExternalQueryRunner();

	ResultSet getResultSet();

	jet.dataengine.api.query.MappingNameBindInfo[] getBindInfo();

	ResultSetProvidor getResultSetProvider();

	Object getConnectionInfoProvider();
}
