/*
 * Applies shared-parameter values sent by the client to the components of one dashboard and
 * reports which components were changed. The "jrd_objdef" array is read group by group, and each
 * value array is filed under every component id and parameter name pair in the group, which builds
 * one KVMapDef per component. Each component's parameter engine then resolves that map into the
 * list of changed parameters, and the report engine is told to apply them. The result lists the
 * touched component ids and, if the dashboard has filter controls, their dependency data.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.GroupParameter;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Handling shared parameter interactions
 *
 */

public class RuntimeSharedParamAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter param) {
		String dashID = (String) param.getParameter("jrd_dsbid");
		LCSetEngineImpl lcSetEngine = getLCSetEngine(dashID);

		Object sharedObj = param.getParameter("jrd_objdef");

		// Keyed by component id, so two groups that both name component "A" fill one shared
		// KVMapDef for "A".
		Map<String, KVMapDef> lc2Params = new HashMap<String, KVMapDef>();

		if (sharedObj instanceof JSONArray) {
			JSONArray sharedArra = (JSONArray) sharedObj;
			int len = sharedArra.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = sharedArra.optJSONObject(i);

				GroupParameter gp = GroupParameter.parse(jo);
				List<Pair> pairs = gp.getParams();
				String[] values = gp.getValue();

				// Every pair in a group gets the same value array: a group with pairs (A,p1) and
				// (B,p2) sends its values to p1 of A and to p2 of B.
				for (Pair pair : pairs) {
					String lcid = pair.L;
					String pname = pair.R;

					KVMapDef kvDef = lc2Params.get(lcid);
					if (kvDef == null) {
						kvDef = new KVMapDef();
						lc2Params.put(lcid, kvDef);
					}

					kvDef.put(pname, values);
				}
			}
			// Runs only after all groups are collected, so each component's engine is called once
			// with all its parameters. The iteration order of a HashMap is unspecified.
			for (String lcid : lc2Params.keySet()) {
				LCEngineImpl lcEngine = lcSetEngine.getLCEngine(lcid);
				KVMapDef kvDef = lc2Params.get(lcid);
				String[] modifiedParams = lcEngine.getParameterEngine()
						.interactive(kvDef);
				// The loop returns at the first failure, so components handled before it are not
				// revisited. A JRScheduleException and any other Throwable are wrapped with
				// different codes.
				try {
					lcEngine.getJetEngine().changeParameterValues(modifiedParams);
				} catch (JRScheduleException e) {
					WRException we = new WRException(327682, e);
					Logger.logE(we);
					return new ActionResultImpl(we);
				} catch (Throwable t) {
					WRException we = new WRException(16711681, t);
					Logger.logE(we);
					return new ActionResultImpl(we);
				}
			}
		}

		ResultObjectImpl result = new ResultObjectImpl();
		// Holds an empty array when "jrd_objdef" is not a JSON array, because nothing was
		// collected.
		result.put("gadgets", JSONArray.listToJSONArray(lc2Params.keySet()));
		
		FilterCtrlEngine filterCtrlEngine = lcSetEngine.getFilterCtrlEngine();
		if (filterCtrlEngine.getAllFilterCtrs() != null && filterCtrlEngine.getAllFilterCtrs().size() > 0) {
			result.put("fcs", FilterCtrlTool.getFCDepends(filterCtrlEngine));
		} 

		Logger.logT("[New] After running dashboard action, the result is "
				+ result.toJSONObject().toString());
		return new ActionResultImpl(result);
	}

}
