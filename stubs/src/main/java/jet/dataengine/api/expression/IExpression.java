// Stand-in for the report server's expression: plain replacement, see README.
package jet.dataengine.api.expression;

import java.io.Serializable;
import java.util.Map;

/**
 * A node of an expression tree. Made by IExpressionFactory; evaluated against one data row
 * (column name to value); a condition gives a Boolean.
 */
public interface IExpression extends Serializable {
	Object evaluate(Map<String, ?> row);
}
