/*
 * Parses the jrd_objdef resize definition, and BuildCombineActionParameter.buildResizeTableCR
 * fills a list of sub-actions for the jrd_comp table component against the current report. The
 * list is sent with the current report sheet name as one doAction0 call under op code 125, the
 * same combined form ResizePageAction uses. A malformed definition is logged and returned as a
 * WRException result carrying the raw definition.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

public class ResizeTableCRAction extends WRPTSAbstractAction {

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

		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
		engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
		String compName = props.getProperty("jrd_comp");

		List<IActionParameter> subParams = new ArrayList<IActionParameter>();
		JetRptReport rpt = ((AbstractEngine) env).getWebReport().getJetRptSet().getCurReport();
		// subParams starts empty and is filled only by buildResizeTableCR, so whatever it adds is
		// exactly what the engine receives.
		BuildCombineActionParameter.buildResizeTableCR(def, compName, subParams, rpt);
		engineParams.put("sub_action_params", subParams);
		engineParams.put("OP", Integer.valueOf(125));
		return super.doAction0(engineParams);
	}
}
