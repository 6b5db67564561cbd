// Stand-in for the report server's and/or expression: plain replacement, see README.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * The AND or the OR of several expressions.
 */
public interface IMultiBooleanExpression extends IBooleanExpression {
	boolean isAnd();
	IExpression[] getExpressions();
}
