package com.mirevo.web.modules.component.service;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.component.service.action.ConfigAction.ConfigAtomActionInfo;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import jet.controls.JetObject;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;

/**
 * The configurable actions of a gadget's report (custom filter, sort and property actions found
 * in its current sheet) with the values the gadget's configuration gives them. An action's value
 * is under its instance name: an expression for a filter or sort, a property set for a property
 * action; an action without a value is not run.
 */
public class ConfigurationEngine {
	private Map<String, ConfigAtomActionInfo> actionMap = new LinkedHashMap<String, ConfigAtomActionInfo>();

	public ConfigurationEngine(JetObject rpt, KVMapDef config) {
		collect(rpt);
		resetValues(config);
	}

	private void collect(JetObject o) {
		if (o instanceof JetRptCusDoFilterAction || o instanceof JetRptCusDoSortAction || o instanceof JetRptCusBatchSetPropertyAction) {
			ConfigAtomActionInfo info = new ConfigAtomActionInfo();
			info.actionType = o.getClass();
			info.applyTo = DataKit.propText(o, "ApplyTo");
			actionMap.put(o.getInstName(), info);
		}
		for (JetObject c : o.getChildren()) {
			collect(c);
		}
	}

	/** the actions by instance name, in report order */
	public Map<String, ConfigAtomActionInfo> getActionMap() {
		return actionMap;
	}

	/**
	 * Takes each action's value from the map; an action the map has no value for gets none.
	 */
	public void resetValues(KVMapDef kvMap) {
		for (Map.Entry<String, ConfigAtomActionInfo> e : actionMap.entrySet()) {
			ConfigAtomActionInfo info = e.getValue();
			Object v = kvMap == null ? null : kvMap.get(e.getKey());
			try {
				info.entity = v == null ? null : parse(info.actionType, v);
			} catch (JSONException ex) {
				throw new WRException(196610, ex);
			}
		}
	}

	private static Object parse(Class type, Object v) throws JSONException {
		if (type == JetRptCusBatchSetPropertyAction.class) {
			if (v instanceof PropertiesDef) {
				return v;
			}
			return v instanceof JSONObject ? PropertiesDef.parse((JSONObject) v) : PropertiesDef.parse(String.valueOf(v));
		}
		return v instanceof Expression ? v : Expression.parse(v);
	}
}
