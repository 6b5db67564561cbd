// Stand-in for the report server's conditional control contract: plain replacement, see README.
package jet.ireport.conditional;

import java.util.List;

/**
 * A conditional control of a component: items, each a condition with the properties it sets,
 * and the properties that apply when no item does.
 */
public interface ConditionalControlObject
{
	List<ConditionalControlItem> getConditionalControlItems();

	List<ControlledProperty> getDefaultControlledProperties();
}
