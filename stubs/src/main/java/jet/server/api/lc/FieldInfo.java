// Stand-in for the report server's aliased field description: plain replacement, see README.
package jet.server.api.lc;

import java.io.Serializable;

/**
 * A catalog field that a global alias stands for.
 */
public class FieldInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String catalog;
	private final String dataSource;
	private final String query;
	private final String field;
	private final String[] details;

	public FieldInfo(String catalog, String dataSource, String query, String field, String[] details)
	{
		this.catalog = catalog;
		this.dataSource = dataSource;
		this.query = query;
		this.field = field;
		this.details = details;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getDataSource()
	{
		return dataSource;
	}

	public String getQuery()
	{
		return query;
	}

	public String getFieldName()
	{
		return field;
	}

	/** Business name, categories... as listed for the field. */
	public String[] getFieldDetails()
	{
		return details.clone();
	}

	/** catalog/data source/query/field. */
	public String getFullPath()
	{
		return catalog + "/" + dataSource + "/" + query + "/" + field;
	}
}
