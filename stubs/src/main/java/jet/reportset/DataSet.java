// Stand-in for the report server's data set: plain replacement, see README.
package jet.reportset;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * Where a report's data comes from: a data source and query of the catalog, optionally through a
 * business view, with a filter applied before anything else.
 */
public interface DataSet {
	String getDataSourceName();
	String getQueryName();
	String getBlName();
	/** the data set's own filter; null for none (the flag is not used by the stand-in) */
	IExpression getPreIExpression(boolean flag) throws ConditionException;
}
