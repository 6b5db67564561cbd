// Stand-in for the report server's constant: plain replacement, see README.
package jet.dataengine.api.expression.variable;

/**
 * A constant; getName() gives its text.
 */
public interface IConstant extends IVariableExpression {
}
