// Stand-in for the report server's data channel: plain replacement, see README.
package jet.dataservice.impl;

import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataChannel;

/**
 * A data channel: plain holder of what is set on it.
 */
public class DataChannel implements JDataChannel {
	private int[] ids = new int[0];
	private IExpression[] filters;
	private IExpression onScreen;
	private String[] columns;

	public int[] getComponetQueryIds() { return ids; }
	public void setComponetQueryIds(int[] ids) { this.ids = ids == null ? new int[0] : ids; }
	public IExpression[] getDhtmlFilters() { return filters; }
	public void setDhtmlFilters(IExpression[] filters) { this.filters = filters; }
	public IExpression getOnScreenFlt() { return onScreen; }
	public void setOnScreenFlt(IExpression filter) { onScreen = filter; }
	public String[] getColumns() { return columns; }
	public void setColumns(String[] columns) { this.columns = columns; }
}
