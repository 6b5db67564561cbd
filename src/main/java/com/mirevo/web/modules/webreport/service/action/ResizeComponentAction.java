/*
 * Resizes one report component. The jrd_objdef definition is parsed into a ResizeDef, and
 * BuildCombineActionParameter turns it, the jrd_comp name and the current report sheet into engine
 * parameters. Those parameters are sent through doAction0 under op code 57, and a parse failure is
 * logged and returned as a WRException result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

public class ResizeComponentAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		Properties props = params.getAllParameters();

		ResizeDef def;
		try {
			def = ResizeDef.parse(props.getProperty("jrd_objdef"));
		} catch (JSONException e) {
			WRException we = new WRException(196610, props.getProperty("jrd_objdef"));
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		String compName = (String) props.get("jrd_comp");

		Hashtable<String, Object> engineParams = BuildCombineActionParameter.getResizeComponentParams(def, compName, E.getWebReport().getCurrentReportSheet());

		engineParams.put("OP", new Integer(57));
		return super.doAction0(engineParams);
	}
}
