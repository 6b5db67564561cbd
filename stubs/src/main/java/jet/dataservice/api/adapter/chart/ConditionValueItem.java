// Stand-in for the report server's chart condition item: plain replacement, see README.
package jet.dataservice.api.adapter.chart;

import java.io.Serializable;
import java.util.List;

/**
 * One condition of a chart: its instance name, its expression text, whether it is a query
 * condition and the properties it sets.
 */
public class ConditionValueItem implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String inst;
	protected String exp;
	protected boolean query;
	protected List<ConditionValueProperty> props;

	/** for subclasses that fill the fields themselves */
	protected ConditionValueItem() {
	}

	public ConditionValueItem(String inst, String exp, boolean query, List<ConditionValueProperty> props) {
		this.inst = inst;
		this.exp = exp;
		this.query = query;
		this.props = props;
	}

	public String getInstance() { return inst; }
	public String getExpressionStr() { return exp; }
	public boolean isQuery() { return query; }
	public List<ConditionValueProperty> getControlledProperties() { return props; }
}
