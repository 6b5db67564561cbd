// Stand-in for the report server's variable expression: plain replacement, see README.
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IExpression;

/**
 * A leaf: a column reference (its name), a constant (its text) or a list of constants.
 */
public interface IVariableExpression extends IExpression {
	String getName();
}
