// Stand-in for the report server's calculate expression: plain replacement, see README.
package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;

/**
 * An operator applied to one operand.
 */
public interface ISingleCalculateExpression extends IExpression {
	IOperator getOperator();
	IExpression getExpression();
}
