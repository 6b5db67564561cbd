// Stand-in for the report server's triple condition: plain replacement, see README.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;

/**
 * expression1 BETWEEN expression2 AND expression3.
 */
public interface ITripleConditionExpression extends IBooleanExpression {
	IOperator getOperator();
	IExpression getExpression1();
	IExpression getExpression2();
	IExpression getExpression3();
}
