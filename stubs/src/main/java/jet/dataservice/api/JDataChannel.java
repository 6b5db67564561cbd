// Stand-in for the report server's data channel: plain replacement, see README.
package jet.dataservice.api;

import jet.dataengine.api.expression.IExpression;

/**
 * What a filter control reads its values through: the queries of the data containers it applies
 * to, each with its own browse filter, the on-screen filter and the columns.
 */
public interface JDataChannel {
	int[] getComponetQueryIds();
	void setComponetQueryIds(int[] ids);
	/** one per query id (null for none) */
	IExpression[] getDhtmlFilters();
	void setDhtmlFilters(IExpression[] filters);
	IExpression getOnScreenFlt();
	void setOnScreenFlt(IExpression filter);
	String[] getColumns();
	void setColumns(String[] columns);
}
