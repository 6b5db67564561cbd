/*
 * Pushes shared (grouped) parameter values to every gadget parameter they are bound to across one
 * dashboard. It collects the parameters each gadget engine reports back, records which gadget owns
 * each one, and merges them with the dashboard's shared-parameter definitions into grouped
 * parameters for the response.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.beans.GroupParameter;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CascadingSharedParamAction extends AbstractAction {
	protected ActionResult _doAction(ActionParameter Aparam) {
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		LCSetEngineImpl LSE = this.getLCSetEngine(dashID);

		Object sharedObj = Aparam.getParameter("jrd_objdef");
		List<ReportParameter> allParams = new ArrayList<ReportParameter>();
		
		// Input that is not a JSON array sets nothing and yields groups built from an empty list.
		if (sharedObj instanceof JSONArray) {
			JSONArray sharedArra = (JSONArray) sharedObj;
			int len = sharedArra.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = sharedArra.optJSONObject(i);
				// Each array entry is a group whose single value set is applied to all of its
				// (gadget id, parameter name) pairs.
				GroupParameter gp = GroupParameter.parse(jo);
				List<Pair> pairs = gp.getParams();
				String[] values = gp.getValue();
				for (Pair pair : pairs) {
					String lcid = pair.L;
					String pname = pair.R;
					// Each pair's gadget id must name an engine on this dashboard.
					Collection<ReportParameter> params = LSE.getLCEngine(lcid).getParameterEngine().setParameterValue(pname, values);
					for (ReportParameter p : params) {
						((ReportParameterImpl)p).addOwner(new Pair(lcid, p.getName()));
					}
					allParams.addAll(params);
				}
			}
		}

		List<GroupParameter> sharedParams = LSE.getSharedParameter();
		// Grouping uses both the collected parameters and the dashboard's stored shared
		// definitions.
		List<ReportParameter> nParams = TemplateKit.makeGroupParameters(allParams, sharedParams);
		ResultObjectImpl resultObj = new ResultObjectImpl(new JCollection(nParams));
		return new ActionResultImpl(resultObj);
	}

}
