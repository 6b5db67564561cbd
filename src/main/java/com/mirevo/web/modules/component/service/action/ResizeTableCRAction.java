/*
 * Turns a resize definition sent with the request into a combined engine action on one named
 * component, then runs it through ReportAction.doAction0. The sub-action parameters are built by
 * BuildCombineActionParameter from the definition and the gadget's current report.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

public class ResizeTableCRAction extends ReportAction{

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		// jrd_objdef may arrive as a JSONObject, a JSON string or an already built ResizeDef; any
		// other type is cast straight to ResizeDef.
		Object DEF = Aparam.getParameter("jrd_objdef");
		if (DEF == null) {
			return new ActionResultImpl(new WRException(
					524293, "jrd_objdef"+"is null."));
		}
		ResizeDef def;
		try {
			if (DEF instanceof JSONObject) {
				def = ResizeDef.parse((JSONObject) DEF);
			} else if (DEF instanceof String) {
				def = ResizeDef.parse((String) DEF);
			} else {
				def = (ResizeDef)DEF;
			}
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		String compName = (String)Aparam.getParameter("jrd_comp");
		String dashID = (String)Aparam.getParameter("jrd_dsbid");
		String lcID = (String)Aparam.getParameter("jrd_lcid");
		LCEngineImpl LE = getLCEngine(dashID, lcID);
		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
		engineParams.put("rpt_name", LE.getCurrentReportSheet());
		engineParams.put("comp_name", compName);
		// buildResizeTableCR fills this list from the definition, the component name and the
		// current report; the engine gets it under sub_action_params.
		List<IActionParameter> subParams = new ArrayList<IActionParameter>();
		JetRptReport rpt = LE.getWebReport().getJetRptSet().getCurReport();
		BuildCombineActionParameter.buildResizeTableCR(def, compName, subParams, rpt);
		engineParams.put("sub_action_params", subParams);
		// Operation 125 is the combined action that carries sub_action_params; doAction0 sets
		// rpt_name again to the same current sheet.
		engineParams.put(OP, 125);
		return super.doAction0(Aparam, engineParams);
	}

}
