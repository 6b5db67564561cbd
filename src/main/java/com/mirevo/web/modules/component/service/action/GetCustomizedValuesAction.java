/*
 * Resolves a filter control definition from "jrd_objdef" and asks FilterCtrlTool for its
 * customized values using the dashboard's set engine, returning them with the inherited locale.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * Uses a FilterControl definition to obtain the customized values.
 */
public class GetCustomizedValuesAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {

		Object DEF = Aparam.getParameter("jrd_objdef");
		// A missing definition yields an error result with code 524293 instead of an exception.
		if (DEF == null)
			return new ActionResultImpl(new WRException(
					524293, "jrd_objdef" + "is null."));
		FilterControlDef fcDef = null;
		try {
			// Three forms are accepted: a JSON object, a JSON string, or an object that must
			// already be a FilterControlDef.
			if (DEF instanceof JSONObject)
				fcDef = FilterControlDef.parse((JSONObject) DEF);
			else if (DEF instanceof String)
				fcDef = FilterControlDef.parse((String) DEF);
			else
				fcDef = (FilterControlDef) DEF;
		} catch (JSONException e) {
			// Parse failures are logged and returned as an error result with code 196610.
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		LCSetEngineImpl LSE = getLCSetEngine(dashID);
		ValueDataResult resultObj = FilterCtrlTool.getCustomizeValuesList(LSE, fcDef); 
		resultObj.setLocale(locale);
		return new ActionResultImpl(resultObj);
	}
}
