// Stand-in for the report server's expression factory access: plain replacement, see README.
package jet.dataengine.api.expression;

import jet.dataengine.expression.Exprs;

/**
 * Hands out the expression and operator factories.
 */
public class ExpressionFactoryCreator {
	public static IExpressionFactory getIExpressionFactory() {
		return Exprs.INSTANCE;
	}

	public static IOperatorFactory getIOperatorFactory() {
		return Exprs.INSTANCE;
	}
}
