/*
 * Parses the jrd_objdef property into a ColumnsDef and builds an engine parameter table from it.
 * The table holds its columns, the current report sheet, the jrd_comp component name and any
 * indent or panel settings it supplies. The table goes to doAction0 under op code 63. A malformed
 * definition is logged and returned as a WRException result that carries the raw definition text.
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

public class RemoveTableGroupAction extends WRPTSAbstractAction {

	public ActionResultImpl doAction(ActionParameter params) {
		Properties props = params.getAllParameters();

		try {
			ColumnsDef cDef = ColumnsDef.parse(new JSONObject(props.getProperty("jrd_objdef")));

			Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
			engineParams.put("dimension_names", cDef.getColumnsArray());
			engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
			engineParams.put("comp_name", props.getProperty("jrd_comp"));
			String temp = cDef.getIndentGroup();
			// Hashtable rejects null values, so each optional setting is added only when
			// ColumnsDef returns one; when it is absent the key is simply missing from the table.
			if (temp != null)
				engineParams.put("indent_group_name", temp);
			temp = cDef.getSize();
			if (temp != null)
				engineParams.put("indent_size", temp);
			temp = cDef.getGroupPanel();
			if (temp != null)
				engineParams.put("header_name", temp);
			engineParams.put("modify_pre_expression", "false");
			engineParams.put("OP", Integer.valueOf(63));
			return super.doAction0(engineParams);
		} catch (JSONException e) {
			WRException we = new WRException(196610, props.getProperty("jrd_objdef"));
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
	}
}
