/*
 * Starts a report run. doAction reads an optional link definition and merges its values over the
 * request's parameters when the report has parameters. It then registers the task, applies an
 * optional user style, initialises the engine and syncs the web report set. On success the result
 * carries the channel ID for the caller.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.reportLogic.objectLogic.ObjectLogicFactory;

public final class RunReportAction extends WRPTSAbstractAction {

	public ActionResultImpl doAction(ActionParameter params) {

		ActionResultImpl res = null;
		ParameterEngine PE = E.getParameterEngine();

		try {

			LinkDef linkDef;
			try {
				linkDef = getLinkDef(params);
			} catch (WRException we) {
				((AbstractEngine) E).registerTask();
				throw we;
			}

			if (Logger.T)
				Logger.logT("Link condition is ::" + linkDef);

			// When the report has no parameters, neither the request values nor the link values
			// are extracted or applied.
			if (PE.hasParameters()) {
				KVMapDef kvMap = ParameterEngineImpl.extractParams(params);
				setLinkParams(linkDef, kvMap);
				try {
					PE.initParameters(kvMap);
				} catch (WRException we) {
					((AbstractEngine) E).registerTask();
					throw we;
				}
			}

			((AbstractEngine) E).registerTask();

			WebReport wrpt = E.getWebReport();

			Object tmp = params.getParameter("jrd_userinfo");
			String style = null;
			// The style is read only from a UserInfo stored under jrd_userinfo; any other object,
			// or none, leaves style null and skips the dynamic style.
			if (tmp instanceof UserInfo) {
				UserInfo user = (UserInfo) tmp;
				style = (String) user.getProperty("style");
			}

			if (style != null)
				ObjectLogicFactory.getViewLogic().applyDynamicStyle(wrpt.getJetRptSet().getCurReport(), style, false);

			((StudioEngine) E).initJetEngine();

			wrpt.syncWebRptSet();
		} catch (WRException we) {
			Logger.logE(we);
			Map<String, Object> taskInfos = new HashMap<String, Object>();
			taskInfos.put("exception", we);
			((AbstractEngine) E).setTaskAuditorError(taskInfos);
			res = new ActionResultImpl(we);
			// On failure the auditor receives the exception, the channel is closed, and E and G
			// are set to null; the success path keeps the channel and returns its ID instead.
			channel.closeChannel();
			E = null;
			G = null;
			return res;
		}

		res = new ActionResultImpl();
		res.setChannelID(channel.getID());
		return res;
	}

	/**
	 * Sets link parameter values from the parameter expression of the link definition
	 * (jrd_objdef). These values override the values taken from jrd_params.
	 * 
	 * @param linkDef the link definition, may be null
	 * @param hasValueParams the parameter key/value map to update
	 */
	private void setLinkParams(LinkDef linkDef, KVMapDef hasValueParams) {
		if (linkDef == null)
			return;

		Expression paramExp = linkDef.getParameterExpression();

		if (Logger.T) {
			Logger.logT("Before set Link params  ::" + hasValueParams);
			Logger.logT("Link params  ::" + paramExp);
		}

		if (paramExp == null)
			return;
		List<Expression> exps = paramExp.getExpressions();
		for (int i = 0, size = exps.size(); i < size; i++) {
			Expression exp = exps.get(i);
			List<Expression> cons = exp.getExpressions();
			// Only the first two operands of each condition are read: the first names the
			// parameter and the second holds its values. A single value such as [10] is stored as
			// 10, while [10, 20] is stored as the whole array.
			Atom latom = cons.get(0).getAtom();
			String col = latom.getInstName();
			Atom ratom = cons.get(1).getAtom();
			Object[] rvalue = ratom.getRealValue();
			if (rvalue.length == 1)
				hasValueParams.put(col, rvalue[0]);
			else
				hasValueParams.put(col, rvalue);
		}
		if (Logger.T) {
			Logger.logT("After set Link params  ::" + hasValueParams);
		}
	}

	/**
	 * jrd_objdef may be JSON text, a JSONObject or a built LinkDef; null yields null, any other
	 * type is cast directly, and JSON errors become WRException 196610.
	 */
	private LinkDef getLinkDef(ActionParameter params) throws WRException {
		Object lDef = params.getParameter("jrd_objdef");
		if (Logger.T)
			Logger.logT("ParameterKeys.PARAM_OBJECT_DEF  ::" + lDef);
		if (lDef == null)
			return null;
		LinkDef linkDef = null;
		try {
			if (lDef instanceof String)
				linkDef = LinkDef.parseJson((String) lDef);
			else if (lDef instanceof JSONObject)
				linkDef = LinkDef.parseObject((JSONObject) lDef);
			else
				linkDef = (LinkDef) lDef;
			return linkDef;
		} catch (JSONException e) {
			throw new WRException(196610, e);
		}
	}

}
