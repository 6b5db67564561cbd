// Stand-in for the report server's chart conditional control: plain replacement, see README.
package jet.report.chart;

import java.util.ArrayList;
import java.util.List;

import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptObject;

/**
 * A conditional control of a chart value: its items (ConditionalControlItem children) and the
 * properties it sets where no item applies.
 */
public class JetRptChartShValConditionalCtrl extends JetRptObject {
	private final List<ControlledProperty> defaultProps = new ArrayList<ControlledProperty>();

	public List<ConditionalControlItem> getConditionalControlItems() {
		return childrenOf(ConditionalControlItem.class);
	}

	public List<ControlledProperty> getDefaultControlledProperties() {
		return defaultProps;
	}
}
