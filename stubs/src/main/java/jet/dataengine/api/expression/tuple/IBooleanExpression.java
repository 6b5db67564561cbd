// Stand-in for the report server's boolean expression: plain replacement, see README.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * An expression whose value is a Boolean.
 */
public interface IBooleanExpression extends IExpression {
}
