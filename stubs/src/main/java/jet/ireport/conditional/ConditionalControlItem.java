// Stand-in for the report server's conditional control item contract: plain replacement, see README.
package jet.ireport.conditional;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

public interface ConditionalControlItem
{
	IExpression getCondition();

	List<ControlledProperty> getControlledProperties();
}
