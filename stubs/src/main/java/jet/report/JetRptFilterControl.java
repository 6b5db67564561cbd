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
public class JetRptFilterControl extends JRObjectTemplate implements OnScreenFilter, jet.reportset.JetTextFormat.Kept {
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

	/**
	 * the containers it applies to in the report of that id (the id "~@IDCURRENT@~" stands for the
	 * report it is in); null for none
	 */
	public List<String> getApplyToInstNames(String rptId) {
		List<String> l = applyTo.get(rptId);
		jet.controls.JetObject r = getParent();
		while (r != null && !(r instanceof jet.reportset.JetRptReport))
			r = r.getParent();
		return l == null && r != null && rptId != null && rptId.equals(r.getInstName()) ? applyTo.get("~@IDCURRENT@~") : l;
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

	/**
	 * what a saved report keeps of it: an "Entry" per filtered column (catalog, data source, query,
	 * business view, resource type, column, business view column, runtime column, tab separated) and
	 * an "ApplyTo" per report (its id, then the containers, tab separated)
	 */
	public List<String[]> getKept() {
		List<String[]> l = new ArrayList<String[]>();
		for (OSFEntry e : entries)
			l.add(new String[] { "Entry", String.join("\t", text(e.getCatalogName()), text(e.getDataSourceName()),
					text(e.getQueryName()), text(e.getBLName()), Integer.toString(e.getDataResourceType()),
					text(e.getColumnName()), text(e.getBLColumnName()), text(e.getRuntimeColumnName())) });
		for (Map.Entry<String, List<String>> a : applyTo.entrySet()) {
			List<String> v = new ArrayList<String>(a.getValue());
			v.add(0, a.getKey());
			l.add(new String[] { "ApplyTo", String.join("\t", v) });
		}
		return l;
	}

	public void keep(String name, String value) {
		final String[] v = value.split("\t", -1);
		if (name.equals("ApplyTo"))
			setApplyToInstNames(v[0], Arrays.asList(v).subList(1, v.length));
		else if (name.equals("Entry") && v.length == 8)
			entries.add(new OSFEntry() {
				public String getCatalogName() { return name(0); }
				public String getDataSourceName() { return name(1); }
				public String getQueryName() { return name(2); }
				public String getBLName() { return name(3); }
				public int getDataResourceType() { return Integer.parseInt(v[4]); }
				public String getColumnName() { return name(5); }
				public String getBLColumnName() { return name(6); }
				public String getRuntimeColumnName() { return name(7); }

				private String name(int i) {
					return v[i].length() == 0 ? null : v[i];
				}
			});
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public SpecialFunction getSpecialFunction() {
		List<SpecialFunction> l = childrenOf(SpecialFunction.class);
		return l.isEmpty() ? null : l.get(0);
	}
}
