// Stand-in for the report server's parameter form description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A parameter form: its parameters in order, each with its data source and label, the parameters
 * per report, other parameters, and the submit button.
 */
public class ParamFormInfo extends ObjectInfo {
	protected List<String> others = new ArrayList<String>(), paramOrder;
	protected Map<String, List<String>> rpt2Params = new HashMap<String, List<String>>();
	protected Map<String, String> param2Datasrc, param2Label;
	protected DisplayFieldInfo submitButton;

	public ParamFormInfo(Map<String, String> param2Datasrc, Map<String, String> param2Label, List<String> paramOrder) {
		this.param2Datasrc = param2Datasrc;
		this.param2Label = param2Label;
		this.paramOrder = paramOrder;
	}

	public ParamFormInfo(List<String> others, Map<String, List<String>> rpt2Params, Map<String, String> param2Datasrc,
			Map<String, String> param2Label, List<String> paramOrder) {
		this(param2Datasrc, param2Label, paramOrder);
		this.others = others;
		this.rpt2Params = rpt2Params;
	}

	public List<String> getParamOrder() {
		return paramOrder;
	}

	public DisplayFieldInfo getSubmitButton() {
		return submitButton;
	}

	public void setSubmitButton(DisplayFieldInfo b) {
		submitButton = b;
	}

	/** the reports (file names) it also applies to */
	public List<String> getOthers() {
		return others;
	}

	/** the label of a parameter; null for none */
	public String getLabel(String param) {
		return param2Label == null ? null : param2Label.get(param);
	}

	/** the data source of a parameter; null for none */
	public String getDataSource(String param) {
		return param2Datasrc == null ? null : param2Datasrc.get(param);
	}
}
