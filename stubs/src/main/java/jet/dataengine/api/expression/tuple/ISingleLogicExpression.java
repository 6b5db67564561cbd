// Stand-in for the report server's not expression: plain replacement, see README.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * NOT of one expression.
 */
public interface ISingleLogicExpression extends IBooleanExpression {
	IExpression getExpression();
}
