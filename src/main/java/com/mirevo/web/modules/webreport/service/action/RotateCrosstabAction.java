/*
 * Sends op code 22 through doAction0 with the current report sheet and the jrd_comp component
 * name; no other request property is read and nothing is parsed.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class RotateCrosstabAction extends WRPTSAbstractAction {

	public ActionResultImpl doAction(ActionParameter params) {
		Properties props = params.getAllParameters();

		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
		engineParams.put("OP", Integer.valueOf(22));
		engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
		engineParams.put("comp_name", props.getProperty("jrd_comp"));
		return super.doAction0(engineParams);
	}
}
