/*
 * Removes crosstab dimensions. The column names parsed from jrd_objdef become dimension_names for
 * the component in jrd_comp on the current report sheet, and are sent to the inherited doAction0
 * with OP 62.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ColumnsDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.Properties;

public class RemoveCrosstabDimensionsAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		Properties props = params.getAllParameters();
		try {
			ColumnsDef cDef = ColumnsDef.parse(new JSONObject(props
					.getProperty("jrd_objdef")));
			Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
			engineParams.put("dimension_names", cDef.getColumnsArray());
			engineParams.put("rpt_name", this.E.getWebReport()
					.getCurrentReportSheet());
			String compName = props.getProperty("jrd_comp");
				engineParams.put("comp_name", compName);
			engineParams.put("if_row", cDef.getDirection());
			// modify_pre_expression is sent as the string false, not as a Boolean.
			engineParams.put("modify_pre_expression", "false");
			engineParams.put("OP", 62);
			return super.doAction0(engineParams);
		} catch (JSONException e) {
			WRException we = new WRException(196610,
					props.getProperty("jrd_objdef"));
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
	}

}
