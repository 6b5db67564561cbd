// Stand-in for the report server's chart range control item: plain replacement, see README.
package jet.report.chart;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetString;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptObject;

/**
 * A value range (start and end, as text) with its condition and the properties it sets.
 */
public class JetRptChartShValRangeCtrlItem extends JetRptObject implements ConditionalControlItem {
	public JetString startValue = new JetString(this, "StartValue");
	public JetString endValue = new JetString(this, "EndValue");
	private IExpression condition;
	private final List<ControlledProperty> props = new ArrayList<ControlledProperty>();

	public String getStartValue() {
		return startValue.get();
	}

	public String getEndValue() {
		return endValue.get();
	}

	public IExpression getCondition() {
		return condition;
	}

	public void setCondition(IExpression e) {
		condition = e;
	}

	public List<ControlledProperty> getControlledProperties() {
		return props;
	}
}
