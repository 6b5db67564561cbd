package com.mirevo.web.modules.component.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

/**
 * The parameters of a web report: their descriptions (from the catalog, in the order the report
 * set sorts them) and the values given to them. Values are kept as the user gave them; each
 * parameter's description gets them as user inputs.
 */
public class ParameterEngineImpl implements ParameterEngine {
	/** key of an expression value's text in its JSON form */
	public static final String JRS_PARAM_EXP = "jrs_param_exp";
	/** key of the date an expression value is evaluated for */
	public static final String JRS_PARAM_EXP_SDATE = "jrs_param_exp_sdate";
	public static final String JRS_PARAM_EXP_SDATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	protected Locale locale;
	protected JetUUniverse catalog;
	protected JetRptReportSet rptset;
	protected Map<String, ParamDesc> paramBuf = new LinkedHashMap<String, ParamDesc>();
	protected Map<String, String[]> values = new LinkedHashMap<String, String[]>();
	protected ReportSetParameterEnvInfo envInfo;

	public ParameterEngineImpl(JetUUniverse catalog, JetRptReportSet rptset, Locale locale) {
		this.catalog = catalog;
		this.rptset = rptset;
		this.locale = locale;
		updateEngine();
	}

	/**
	 * For engines whose descriptions come from elsewhere (a parameter form).
	 */
	protected ParameterEngineImpl(Map<String, ParamDesc> descs, Locale locale) {
		this.locale = locale;
		if (descs != null) {
			paramBuf.putAll(descs);
		}
	}

	/**
	 * The values of a request: "jrd_params" as a JSON object, its text, or a KVMapDef. Missing
	 * gives an empty map.
	 */
	public static KVMapDef extractParams(ActionParameter Aparam) {
		Object o = Aparam.getParameter("jrd_params");
		if (o == null) {
			return new KVMapDef();
		}
		try {
			if (o instanceof JSONObject) {
				return KVMapDef.parse((JSONObject) o);
			} else if (o instanceof String) {
				return KVMapDef.parse((String) o);
			}
		} catch (JSONException e) {
			throw new WRException(196610, e);
		}
		return (KVMapDef) o;
	}

	public boolean hasParameters() {
		return paramBuf.size() > 0;
	}

	public void initParameters(KVMapDef kvMap) {
		if (kvMap == null) {
			return;
		}
		for (String name : paramBuf.keySet()) {
			if (kvMap.containsKey(name)) {
				apply(name, toValues(kvMap.get(name)));
			}
		}
	}

	public String[] interactive(KVMapDef kvMap) {
		List<String> changed = new ArrayList<String>();
		if (kvMap != null) {
			for (String name : paramBuf.keySet()) {
				if (!kvMap.containsKey(name)) {
					continue;
				}
				String[] vs = toValues(kvMap.get(name));
				if (!Arrays.equals(vs, values.get(name))) {
					apply(name, vs);
					changed.add(name);
				}
			}
		}
		return changed.toArray(new String[changed.size()]);
	}

	public Collection<ReportParameter> setParameterValue(String name, String[] vs) {
		if (!paramBuf.containsKey(name)) {
			throw new WRException(393217, "Unknown parameter " + name);
		}
		apply(name, vs);
		List<ReportParameter> ret = new ArrayList<ReportParameter>();
		List<String> names = new ArrayList<String>();
		names.add(name);
		// the parameter itself, then those whose values depend on it, level by level
		for (int i = 0; i < names.size(); i++) {
			ParamDesc desc = paramBuf.get(names.get(i));
			if (desc == null) {
				continue;
			}
			ret.add(TemplateKit.makeReportParameter(desc, locale));
			List<ParamDesc> refers = TemplateKit.getReferedBy(desc);
			if (refers != null) {
				for (ParamDesc r : refers) {
					if (!names.contains(r.getName())) {
						names.add(r.getName());
					}
				}
			}
		}
		return ret;
	}

	public ReportParameter getParameter(String name) {
		return TemplateKit.makeReportParameter(paramBuf.get(name), locale);
	}

	public Collection<ReportParameter> getReportParameters(String sheet) {
		List<ReportParameter> ret = new ArrayList<ReportParameter>();
		for (String name : getParamNames(sheet)) {
			ParamDesc desc = paramBuf.get(name);
			if (desc != null) {
				ret.add(TemplateKit.makeReportParameter(desc, locale));
			}
		}
		return ret;
	}

	public Map<String, ParamDesc> getAllParamDescs() {
		return paramBuf;
	}

	/**
	 * Re-reads the descriptions of every sheet's parameters; values already given are kept.
	 */
	public void updateEngine() {
		if (rptset == null) {
			return;
		}
		Map<String, ParamDesc> descs = new LinkedHashMap<String, ParamDesc>();
		for (String sheet : rptset.getAllReportsName()) {
			for (String name : getParamNames(sheet)) {
				ParamDesc desc = paramBuf.get(name);
				if (desc == null) {
					desc = lowerLevel(descs, name);
				}
				if (desc == null) {
					desc = UniverseTools.getParamDesc(name, catalog);
				}
				if (desc != null) {
					descs.put(name, desc);
				}
			}
		}
		paramBuf.clear();
		paramBuf.putAll(descs);
		values.keySet().retainAll(descs.keySet());
		for (String name : values.keySet()) {
			apply(name, values.get(name));
		}
	}

	/**
	 * The cascading level of that name that a description already read is refered by: it takes its
	 * values under that level's value, so the engine keeps that one.
	 */
	private static ParamDesc lowerLevel(Map<String, ParamDesc> descs, String name) {
		for (ParamDesc d : descs.values()) {
			for (ParamDesc r : d.getReferedBy()) {
				if (r.getName().equals(name) && (d.getName().equals(r.getPreviousLevel()) || name.equals(d.getNextLevel()))) {
					return r;
				}
			}
		}
		return null;
	}

	public void updateEngine(ReportSetParameterEnvInfo envInfo) {
		this.envInfo = envInfo;
		updateEngine();
	}

	public ReportSetParameterEnvInfo getEnvInfo() {
		return envInfo;
	}

	/**
	 * The names of one sheet's parameters in the report set's order; a form engine has no report
	 * set and lists all of its own.
	 */
	protected List<String> getParamNames(String sheet) {
		if (rptset == null || sheet == null) {
			return new ArrayList<String>(paramBuf.keySet());
		}
		List<String> sheets = new ArrayList<String>();
		sheets.add(sheet);
		List<String> ret = new ArrayList<String>();
		for (Object o : ObjectLogicFactory.getReportSetLogic().getSortParameters(rptset, sheets, true)) {
			ret.add((String) o);
		}
		return ret;
	}

	private void apply(String name, String[] vs) {
		values.put(name, vs);
		ParamDesc desc = paramBuf.get(name);
		if (desc != null) {
			ParamValueDescImpl pv = TemplateKit.getParamValueDesc(vs);
			desc.setUserInputs(pv.getUserInputValue(), pv.getTimeBaseLine());
		}
	}

	/**
	 * A value is one string, or a JSON array / collection of them.
	 */
	private static String[] toValues(Object o) {
		if (o == null) {
			return new String[0];
		}
		if (o instanceof String[]) {
			return (String[]) o;
		}
		if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			String[] ret = new String[a.length()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = a.optString(i, null);
			}
			return ret;
		}
		if (o instanceof Collection) {
			List<String> ret = new ArrayList<String>();
			for (Object v : (Collection<?>) o) {
				ret.add(v == null ? null : String.valueOf(v));
			}
			return ret.toArray(new String[ret.size()]);
		}
		return new String[] {String.valueOf(o)};
	}
}
