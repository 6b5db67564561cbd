// Stand-in for the report server's reference: plain replacement, see README.
package jet.dataengine.api.expression.variable;

/**
 * A reference to a column; getName() gives the column name.
 */
public interface IReference extends IVariableExpression {
}
