/*
 * Removes one table column by sending the component in jrd_comp, the current report sheet and the
 * column index to the inherited doAction0 with OP 76.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class RemoveTableColumnAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		
	    Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
	    Properties props = params.getAllParameters();
	    engineParams.put("rpt_name", this.E.getWebReport()
	            .getCurrentReportSheet());
	    engineParams.put("comp_name", props.getProperty("jrd_comp"));
	    // The column index is passed as the raw jrd_cidx string, without parsing.
	    engineParams.put("column_index", props.getProperty("jrd_cidx"));
	    engineParams.put("modify_pre_expression", "false");
	    engineParams.put("OP", 76);
	    return super.doAction0(engineParams);
	}

}
