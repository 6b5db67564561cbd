// Stand-in for the report server's filter expression: plain replacement, see README.
package jet.report.filter;

import jet.dataengine.api.expression.IExpression;

/**
 * A filter of a data container, holding the expression it filters by.
 */
public class JetFilterExpression {
	private final IExpression expression;

	public JetFilterExpression(IExpression expression) {
		this.expression = expression;
	}

	public IExpression getExpression() {
		return expression;
	}
}
