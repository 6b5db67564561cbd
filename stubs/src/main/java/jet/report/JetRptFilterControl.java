// Stand-in for the report server's filter control: plain replacement, see README.
package jet.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.specialFunc.SpecialFunction;

/**
 * An on-screen filter: the columns it filters on (entries), the values chosen, the data
 * containers it applies to (per report id; all of them with applyToAll), its format and custom
 * value list (values separated by '\n'), and an optional special function (a child).
 */
public class JetRptFilterControl extends JRObjectTemplate implements OnScreenFilter {
	public JetBoolean applyToAll = new JetBoolean(this, "ApplyToAll");
	public JetBoolean useCustomValue = new JetBoolean(this, "UseCustomValue");
	public JetString customValues = new JetString(this, "CustomValues");
	public JetString format = new JetString(this, "Format");
	public JetString artificialDataType = new JetString(this, "ArtificialDataType", "String");
	private final List<OSFEntry> entries = new ArrayList<OSFEntry>();
	private final Map<String, List<String>> applyTo = new TreeMap<String, List<String>>();
	private String[] currentSelects;

	public List<OSFEntry> getFilterEntries() {
		return entries;
	}

	public String[] getCurrentSelects() {
		return currentSelects == null ? null : currentSelects.clone();
	}

	public void setCurrentSelects(String[] values) {
		currentSelects = values == null ? null : values.clone();
	}

	public boolean isApplyToAllDataContainer() {
		return applyToAll.get();
	}

	/** the containers it applies to in the report of that id; null for none */
	public List<String> getApplyToInstNames(String rptId) {
		return applyTo.get(rptId);
	}

	public void setApplyToInstNames(String rptId, List<String> names) {
		applyTo.put(rptId, new ArrayList<String>(names));
	}

	/** the ids of the reports it has containers to apply to in */
	public java.util.Set<String> getApplyToReportIds() {
		return applyTo.keySet();
	}

	public JetString getFormatProperty() {
		return format;
	}

	public boolean isUseCustomValue() {
		return useCustomValue.get();
	}

	public List<String> getCustomValueList() {
		String s = customValues.get();
		return s == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(s.split("\n")));
	}

	public SpecialFunction getSpecialFunction() {
		List<SpecialFunction> l = childrenOf(SpecialFunction.class);
		return l.isEmpty() ? null : l.get(0);
	}
}
