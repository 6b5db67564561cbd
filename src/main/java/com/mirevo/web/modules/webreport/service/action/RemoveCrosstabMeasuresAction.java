/*
 * Removes crosstab measures by sending the column names parsed from jrd_objdef as measure_name,
 * together with the current report sheet and the component in jrd_comp, to the inherited doAction0
 * under OP 61.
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

public class RemoveCrosstabMeasuresAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		Properties props = params.getAllParameters();
		try {
			ColumnsDef cDef = ColumnsDef.parse(new JSONObject(props
					.getProperty("jrd_objdef")));
			Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
			// measure_name holds the whole array of names, not a single name.
			engineParams.put("measure_name", cDef.getColumnsArray());
			engineParams.put("rpt_name", this.E.getWebReport()
					.getCurrentReportSheet());
			String compName = props.getProperty("jrd_comp");
			engineParams.put("modify_pre_expression", "false");
				engineParams.put("comp_name", compName);
			engineParams.put("OP", 61);
			return super.doAction0(engineParams);
		} catch (JSONException e) {
			WRException we = new WRException(196610,
					props.getProperty("jrd_objdef"));
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
	}
}
