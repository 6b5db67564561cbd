// Stand-in for the report server's query key: plain replacement, see README.
package jet.util;

/**
 * Names a query: the owner (report) it is used in, its catalog, data source and query name.
 */
public interface QueryKeyInfo {
	String getOwnerId();

	String getCatalogName();

	String getDataSourceName();

	String getQueryName();
}
