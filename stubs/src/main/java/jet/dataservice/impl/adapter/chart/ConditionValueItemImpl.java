// Stand-in for the report server's chart condition item: plain replacement, see README.
package jet.dataservice.impl.adapter.chart;

import java.util.ArrayList;

import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;

/**
 * A chart condition item filled by setters, with the condition it stands for.
 */
public class ConditionValueItemImpl extends ConditionValueItem {
	private static final long serialVersionUID = 1L;
	private IExpression cond;
	private boolean usePercentage;

	public ConditionValueItemImpl() {
		props = new ArrayList<ConditionValueProperty>();
	}

	public void setInstance(String inst) { this.inst = inst; }
	public void setExpressionStr(String exp) { this.exp = exp; }
	public void setQuery(boolean query) { this.query = query; }
	public void addProperty(ConditionValueProperty p) { props.add(p); }

	public IExpression getCondition() { return cond; }
	public void setCondition(IExpression cond) { this.cond = cond; }
	public boolean isUsePercentage() { return usePercentage; }
	public void setUsePercentage(boolean b) { usePercentage = b; }
}
