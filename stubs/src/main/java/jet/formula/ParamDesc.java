// Stand-in for the report server's parameter description: plain replacement, see README.
package jet.formula;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.parameter.UserInput;
import jet.parameter.runtime.ParameterRuntime;
import jet.universe.JetUQuery;
import toolkit.db.gui.MappingSQLType;

/**
 * A parameter as a report runs with it: its settings (the catalog parameter's properties, see
 * jet.universe.tools.UniverseTools) and its current value. Settings by name: "Type" (parameter
 * type name), "Format", "Prompt", "MultipleValue", "AllowAll", "AllowTypeIn", "AllSelected",
 * "Cascading", "NextLevel", "PreviousLevel", "SetAsParameter", "BindColumn" (values from a column),
 * "IsParameters", "IsColumn", "UseCurrentDate", "UseCurrentDateWhenBlank" (flags are "true"/"false");
 * "Values", "ShowValues" (one per line), "Default" (one value per line), "Columns", "ImportParams"
 * (comma separated).
 */
public class ParamDesc {
	private String name;
	private String dataSource;
	private Map<String, String> props = new HashMap<String, String>();
	private DbValue value;
	private Vector<ParamDesc> referedBy = new Vector<ParamDesc>();
	/** the cascading level above, and the query whose rows give the values under its value */
	private ParamDesc upper;
	private JetUQuery rows;

	public ParamDesc(String name, String dataSource, Map<String, String> props) {
		this.name = name;
		this.dataSource = dataSource;
		this.props.putAll(props);
	}

	private String p(String k) { return props.get(k); }
	private boolean flag(String k) { return "true".equalsIgnoreCase(p(k)); }

	private List<String> list(String k, String sep) {
		String s = p(k);
		List<String> l = new ArrayList<String>();
		if (s != null && s.length() > 0) {
			for (String v : s.split(sep)) l.add(v.trim());
		}
		return l;
	}

	public String getName() { return name; }
	public String getDataSource() { return dataSource; }
	/** the parameter type name ("String" when not set) */
	public String getType() { return p("Type") != null ? p("Type") : "String"; }
	public int getSqlType() { return MappingSQLType.mergeParamTypeToSQLType(getType()); }
	public String getFormat() { return p("Format"); }
	public String getPrompt() { return p("Prompt"); }
	public boolean isMultipleValue() { return flag("MultipleValue"); }
	public boolean isAllowAll() { return flag("AllowAll"); }
	public boolean isAllowTypeIn() { return flag("AllowTypeIn"); }
	public boolean isAllSelected() { return flag("AllSelected"); }
	public void setAllSelected(boolean b) { props.put("AllSelected", Boolean.toString(b)); }
	public boolean isCascading() { return flag("Cascading"); }
	public String getNextLevel() { return p("NextLevel"); }
	public String getPreviousLevel() { return p("PreviousLevel"); }
	public boolean isSetAsParameter() { return flag("SetAsParameter"); }
	/** 4: the values come from a column ("BindColumn"), else 0 */
	public int getBeColumn() { return p("BindColumn") != null ? 4 : 0; }
	public String getColumn() { return p("BindColumn"); }
	public boolean IsParameters() { return flag("IsParameters"); }
	public boolean isColumn() { return flag("IsColumn"); }
	public Vector<String> getColumns() { return new Vector<String>(list("Columns", ",")); }
	public boolean isUseCurrentDate() { return flag("UseCurrentDate"); }
	public boolean isUseCurrentDateWhenBlank() { return flag("UseCurrentDateWhenBlank"); }

	/**
	 * The available values as text: for a cascading lower level, the distinct values (sorted) of its
	 * column in the rows where the level above's column has that level's value; else its "Values".
	 */
	public List<String> getDisplayValues(Locale locale) {
		if (upper == null || rows == null || getColumn() == null || upper.getColumn() == null) return list("Values", "\n");
		try {
			List<String> cols = java.util.Arrays.asList(rows.getColumnNames());
			int c = cols.indexOf(getColumn()), u = cols.indexOf(upper.getColumn());
			DbValue uv = upper.getValue();
			List<String> chosen = new ArrayList<String>();
			for (DbValue v : uv instanceof fArray ? ((fArray) uv).value : new DbValue[] {uv}) chosen.add(String.valueOf(v));
			java.util.TreeMap<Object, String> vs = new java.util.TreeMap<Object, String>(new java.util.Comparator<Object>() {
				public int compare(Object a, Object b) { return jet.dataengine.expression.Exprs.compare(a, b); }
			});
			for (DbValue[] r : rows.readRows()) {
				if ((upper.isAllSelected() || chosen.contains(r[u].toString())) && !r[c].isNull()) vs.put(r[c].get(), r[c].toString());
			}
			return new ArrayList<String>(vs.values());
		} catch (java.io.IOException e) {
			return list("Values", "\n");
		}
	}

	/** the texts shown for the available values (a value without its show value shows itself) */
	public List<String> getShowValues() {
		if (upper == null) return list("ShowValues", "\n");
		List<String> all = list("Values", "\n"), ss = list("ShowValues", "\n"), l = new ArrayList<String>();
		for (String v : getDisplayValues(null)) {
			int i = all.indexOf(v);
			l.add(i >= 0 && i < ss.size() ? ss.get(i) : v);
		}
		return l;
	}

	/** Makes it the cascading level below upper, its values from the rows of the query. */
	public void setUpperLevel(ParamDesc upper, JetUQuery rows) {
		this.upper = upper;
		this.rows = rows;
	}

	public ParamDesc getUpperLevel() { return upper; }

	/** the available values as user input */
	public List<UserInput> getValues(Locale locale) {
		List<UserInput> l = new ArrayList<UserInput>();
		for (String s : list("Values", "\n")) l.add(new Input(s));
		return l;
	}

	/** the current value: the value set, else the default (an fArray for a multi-value parameter) */
	public DbValue getValue() {
		if (value != null) return value;
		List<String> d = list("Default", "\n");
		if (isMultipleValue()) {
			DbValue[] vs = new DbValue[d.size()];
			for (int i = 0; i < vs.length; i++) vs[i] = JetUQuery.value(d.get(i), getSqlType());
			return new fArray(vs);
		}
		return JetUQuery.value(d.isEmpty() ? "" : d.get(0), getSqlType());
	}

	public void setValue(DbValue v) { value = v; }

	/**
	 * Sets the current value from what the user gave: plain input is read as the parameter's type
	 * (kept as text when it does not read), an expression is kept as it was given; several inputs
	 * make an fArray. The stand-in evaluates no expressions, so the base time is not used.
	 */
	public void setUserInputs(List<UserInput> inputs, java.sql.Timestamp baseLine) {
		List<DbValue> vs = new ArrayList<DbValue>();
		for (UserInput u : inputs == null ? new ArrayList<UserInput>() : inputs) {
			DbValue v;
			if (u.isExpression() || u.getUserInput() == null)
				v = u instanceof DbValue ? (DbValue) u : new Input(u.getUserInput());
			else {
				try {
					v = JetUQuery.value(u.getUserInput(), getSqlType());
				} catch (IllegalArgumentException e) {
					v = new Input(u.getUserInput());
				}
			}
			vs.add(v);
		}
		value = isMultipleValue() ? new fArray(vs.toArray(new DbValue[vs.size()]))
				: vs.isEmpty() ? new DbValue(null, getSqlType()) : vs.get(0);
	}

	/** the names of the parameters it depends on (those it imports, and its previous level) */
	public String[] getDependentParams() {
		List<String> l = new ArrayList<String>(getImportParams());
		if (getPreviousLevel() != null && !l.contains(getPreviousLevel())) l.add(getPreviousLevel());
		return l.toArray(new String[l.size()]);
	}

	/** the shown text of a value: its show value when it is an available value, else its formatted text */
	public String getDisplayValue(DbValue v, Locale locale) {
		if (v == null || v.isNull()) return "";
		List<String> vs = list("Values", "\n"), ss = list("ShowValues", "\n");
		int i = vs.indexOf(v.toString());
		if (i >= 0 && i < ss.size()) return ss.get(i);
		String f = getFormat();
		Object o = v.get();
		if (f != null && f.length() > 0) {
			if (v instanceof DbDateTime) return new SimpleDateFormat(f, locale).format(new Date(((DbDateTime) v).getMillis()));
			if (o instanceof Number || o instanceof BigDecimal) return new DecimalFormat(f).format(o);
		}
		return v.toString();
	}

	/** the value at that time for a date, time or date-time parameter */
	public DbValue getDynamicValue(long millis, Locale locale) {
		switch (getSqlType()) {
		case java.sql.Types.DATE: return new DbDate(new java.sql.Date(millis));
		case java.sql.Types.TIME: return new DbTime(new java.sql.Time(millis));
		default: return new DbTimestamp(new java.sql.Timestamp(millis));
		}
	}

	public boolean isReferedBy() { return !referedBy.isEmpty(); }
	/** the parameters that import this one */
	public Vector<ParamDesc> getReferedBy() { return referedBy; }
	public boolean isReferOther() { return !getImportParams().isEmpty(); }
	/** the names of the parameters this one imports */
	public Vector<String> getImportParams() { return new Vector<String>(list("ImportParams", ",")); }
	/** null: the stand-in runs no parameter queries */
	public ParameterRuntime getParameterRuntime() { return null; }

	public String toString() { return name; }

	/** one available value as the user would type it */
	static class Input extends DbValue implements UserInput {
		private static final long serialVersionUID = 1L;

		Input(String s) {
			super(s, java.sql.Types.VARCHAR);
		}

		public String getUserInput() { return (String) value; }
		public boolean isExpression() { return false; }
		public Date getSelectedDate() { return null; }
	}
}
