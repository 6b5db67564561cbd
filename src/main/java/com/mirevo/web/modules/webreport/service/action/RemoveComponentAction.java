/*
 * Asks the engine to remove the component named in jrd_comp from the current report sheet, passing
 * OP 99 with the sheet and component names to the inherited doAction0 and returning its result
 * directly.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class RemoveComponentAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		
	    Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
	    Properties props = params.getAllParameters();
	    engineParams.put("rpt_name", this.E.getWebReport()
	            .getCurrentReportSheet());
	    engineParams.put("comp_name", props.getProperty("jrd_comp"));
	    engineParams.put("OP", 99);
	    return super.doAction0(engineParams);
	}

}
