// Stand-in for the report server's raw data query: plain replacement, see README.
package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUUniverse;

/**
 * A query for the rows of a catalog query: the columns to keep (all when not set) and a filter
 * (none when null). The data service gives it its id when it is sent.
 */
public class JRawDataQuery {
	private JetUUniverse catalog;
	private String dataSource;
	private String query;
	private String[] names;
	private IExpression filter;
	private int id = -1;

	public JRawDataQuery(JetUUniverse catalog, String dataSource, String query) {
		this.catalog = catalog;
		this.dataSource = dataSource;
		this.query = query;
	}

	public JetUUniverse getCatalog() { return catalog; }
	public String getDataSourceName() { return dataSource; }
	public String getQueryName() { return query; }
	public String[] getMappingNames() { return names; }
	public void setMappingNames(String[] names) { this.names = names; }
	public IExpression getFilters() { return filter; }
	public void setFilters(IExpression filter) { this.filter = filter; }
	/** -1 until sent */
	public int getQueryId() { return id; }
	public void setQueryId(int id) { this.id = id; }
}
