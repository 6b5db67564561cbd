/*
 * Applies browse-time filters to report components and hands them to the engine through doAction0.
 * Without jrd_objdef it filters the single component jrd_comp with the expression jrd_exp. With
 * it, jrd_objdef is a JSON array of comp and exp objects, and all of them are sent together as one
 * map. Every expression is first checked against its component's DataSet, then parsed and
 * translated by ExpressionKit. Any failure stops the action and returns an error result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptObject;
import jet.reportset.DataSet;

public class BrowserFilterAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter AParams) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		Properties props = AParams.getAllParameters();

		WebReport wrpt = E.getWebReport();
		params.put("rpt_name", wrpt.getCurrentReportSheet());

		Object filterDef = props.get("jrd_objdef");
		try {
			if (filterDef == null) {
				String compName = (String) props.get("jrd_comp");
				String exp = props.getProperty("jrd_exp");
				Expression expObj = buildFilterExpression(compName, exp, wrpt);

				buildSingleFilter(params, compName, expObj);
			} else {
				buildMultiFilters(params, filterDef, wrpt);
			}
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		return super.doAction0(params);
	}

	private Expression buildFilterExpression(String compName, String exp, WebReport wrpt) throws WRException {
		Expression expObj = null;
		// A null or blank expression yields null without looking the component up.
		if (exp != null && exp.trim().length() != 0) {
			JetRptObject comp = (JetRptObject) wrpt.getJetRptSet().getCurReport().nameToObject(compName);
			DataSet ds = ComponentKit.getDataSet(comp);
			// The DataSet is only checked for presence; a component without one fails the whole
			// action.
			if (ds == null)
				throw new WRException(524303, new StringBuilder(
						"Error Object(cannot get related DataSet) for fitler:").append(compName).toString());
			try {
				expObj = Expression.parse(exp);
			} catch (JSONException e) {
				throw new WRException(196610, e);
			}
		}
		return expObj;
	}

	private void buildSingleFilter(Hashtable<String, Object> params, String comp, Expression expObj) throws WRException {
		params.put("comp_name", comp);
		// filter_expression is left out when there is no expression, so the engine receives only
		// the component name.
		if (expObj != null)
			params.put("filter_expression", ExpressionKit.transExpression(expObj));
		params.put("OP", new Integer(84));
	}

	private void buildMultiFilters(Hashtable<String, Object> params, Object filterDef, WebReport wrpt)
			throws WRException {

		JSONArray filterArra = null;
		// The filter list is accepted either as JSON text or as an already parsed JSONArray; any
		// other type is rejected.
		if (filterDef instanceof String) {
			try {
				filterArra = new JSONArray((String) filterDef);
			} catch (JSONException e) {
				throw new WRException(196610, e);
			}
		} else if (filterDef instanceof JSONArray) {
			filterArra = (JSONArray) filterDef;
		} else {
			throw new WRException(196610,
					"Unknown JSON object for filter conditions.");
		}

		// A HashMap is needed because entries with no expression are stored as null values, which
		// a Hashtable rejects. A repeated comp name keeps the last expression.
		Map<String, IExpression> filterMap = new HashMap<String, IExpression>();
		int len = filterArra.length();
		for (int i = 0; i < len; i++) {
			try {
				JSONObject o = filterArra.getJSONObject(i);

				// optString gives "" for a missing key, so a missing exp becomes a null entry
				// rather than an error.
				String comp = o.optString("comp");
				String exp = o.optString("exp");

				Expression expObj = buildFilterExpression(comp, exp, wrpt);

				if (expObj != null) {
					filterMap.put(comp, ExpressionKit.transExpression(expObj));
				} else {
					filterMap.put(comp, null);
				}
			} catch (JSONException e) {
				throw new WRException(196610, e);
			}
		}

		params.put("comp_name", filterMap);
		params.put("OP", new Integer(136));
	}
}
