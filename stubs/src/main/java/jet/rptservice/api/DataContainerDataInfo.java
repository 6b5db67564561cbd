// Stand-in for the report server's data component data description: plain replacement, see README.
package jet.rptservice.api;

import jet.dataengine.api.expression.IExpression;

/**
 * The query and the browse filter of one data component.
 */
public class DataContainerDataInfo
{
	private final int queryId;
	private final IExpression filter;

	public DataContainerDataInfo(int queryId, IExpression filter)
	{
		this.queryId = queryId;
		this.filter = filter;
	}

	public int getComponentQueryId()
	{
		return queryId;
	}

	/** null when the component is not filtered. */
	public IExpression getBrowseFilter()
	{
		return filter;
	}
}
