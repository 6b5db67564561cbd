/*
 * Asks the engine to clear the filter control on one component of the current sheet. It builds the
 * engine parameter table from the engine's current sheet, the component name in jrd_comp and
 * operation code 134, then passes it to doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

/**
 * clear filter control action.
 */
public class ClearFilterControlAction extends WRPTSAbstractAction {
	/**
	 * do action.
	 */
	public ActionResultImpl doAction(ActionParameter params) {
		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
		Properties props = params.getAllParameters();
		engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
		engineParams.put("comp_name", props.getProperty("jrd_comp"));
		engineParams.put("OP", 134);
		
		return super.doAction0(engineParams);
	}
	
}
