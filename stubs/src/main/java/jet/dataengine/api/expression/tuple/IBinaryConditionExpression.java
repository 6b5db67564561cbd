// Stand-in for the report server's binary condition: plain replacement, see README.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;

/**
 * expression1 operator expression2.
 */
public interface IBinaryConditionExpression extends IBooleanExpression {
	IOperator getOperator();
	IExpression getExpression1();
	IExpression getExpression2();
	void setExpression1(IExpression exp);
	void setExpression2(IExpression exp);
}
