// Stand-in for the report server's filter expression converter: plain replacement, see README.
package jet.report.filter.convert;

import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;

/**
 * Turns a data engine expression into a report filter expression.
 */
public class CvIExpression {
	public JetFilterExpression cvIExpresstion(IExpression exp) {
		return new JetFilterExpression(exp);
	}
}
