// Stand-in for the report server's expression description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import jet.dataengine.api.expression.IExpression;

public class IExpressionInfo extends ObjectInfo {
	protected IExpression iexp;

	public IExpression getIExp() {
		return iexp;
	}

	public void setIExp(IExpression e) {
		iexp = e;
	}
}
