/*
 * Sets changed report parameters on one gadget's parameter engine and returns every parameter the
 * engine reports back. "jrd_param$" can be a JSON string, a JSONObject or a KVMapDef that maps
 * parameter names to values.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CascadingParamAction extends AbstractAction {
	protected ActionResult _doAction(ActionParameter Aparam) {
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");
		LCEngineImpl LE = this.getLCEngine(dashID, lcID);
		
		Object po = Aparam.getParameter("jrd_param$");
		KVMapDef changedParams = null;
		// Only the string form can fail to parse; that case returns error 0x30002.
		if (po instanceof String) {
			try {
				changedParams = KVMapDef.parse((String) po);
			} catch (JSONException e) {
				return new ActionResultImpl(new WRException(0x30002, e));
			}
		} else if (po instanceof JSONObject) {
			changedParams = KVMapDef.parse((JSONObject) po);
		} else {
			// Any other type is cast directly, so it must already be a KVMapDef.
			changedParams = (KVMapDef) po;
		}
		
		List<ReportParameter> params = new ArrayList<ReportParameter>();
		for (String p : changedParams.keySet()) {
			Object o = changedParams.get(p);
			String[] paramValues;
			// An array value becomes multiple values; any other value is cast to a String and sent
			// as a single value.
			if (o instanceof JSONArray) {
				StringArray sa =StringArray.parse((JSONArray) o);
				paramValues = sa.getStringArray();
			} else {
				paramValues = new String[] {(String) o};
			}
			// Each call's returned collection is appended as is, so a parameter returned for two
			// keys appears twice.
			Collection<ReportParameter> retParams = LE.getParameterEngine().setParameterValue(p, paramValues);
			params.addAll(retParams);
		}
		// The list is wrapped so the client receives it as one collection result.
		ResultObjectImpl resultObj = new ResultObjectImpl(new JCollection(params));
		ActionResultImpl result = new ActionResultImpl(resultObj);
		
		return result;
	}

}
