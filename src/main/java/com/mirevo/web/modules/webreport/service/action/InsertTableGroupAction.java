/*
 * Adds a group to a table. It parses a ColumnsDef from "jrd_objdef" and maps its optional settings
 * onto engine keys for operation 26. Each optional getter that returns null is left out of the
 * table, so the engine sees only the settings the client supplied. The group name, data source
 * info and fixed flags are always put.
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

public class InsertTableGroupAction extends WRPTSAbstractAction {

	public ActionResultImpl doAction(ActionParameter params) {

		Properties props = params.getAllParameters();

		try {
			ColumnsDef cDef = ColumnsDef.parse(new JSONObject(props.getProperty("jrd_objdef")));

			Hashtable engineParams = new Hashtable();

			engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
			engineParams.put("comp_name", props.getProperty("jrd_comp"));
			// temp is reused for each optional setting. Every value is null-checked because
			// Hashtable.put throws NullPointerException on a null value.
			String temp = cDef.getPosIndex();
			if (temp != null)
				engineParams.put("group_column_reference_index", temp);
			engineParams.put("is_increase_container", "false");
			temp = cDef.getBefore();
			if (temp != null)
				engineParams.put("group_column_reference_direction_if_before", temp);
			temp = cDef.getDirection();
			if (temp != null)
				engineParams.put("if_up", temp);
			engineParams.put("group_name", cDef.getGroupName());
			temp = cDef.getGroupPanel();
			if (temp != null)
				engineParams.put("group_panel_name", temp);
			temp = cDef.getVerticalToDetail();
			if (temp != null)
				engineParams.put("vertical_to_detail", temp);
			temp = cDef.getIndentGroup();
			if (temp != null)
				engineParams.put("indent_group_name", temp);
			temp = cDef.getSize();
			if (temp != null)
				engineParams.put("indent_size", temp);
			temp = cDef.getColumn();
			if (temp != null)
				engineParams.put("create_group_column", temp);
			temp = cDef.getLocation();
			if (temp != null)
				engineParams.put("group_name_location", temp);
			// The data source info comes from the same ColumnsDef through the inherited
			// getEngineDataSourceInfo.
			engineParams.put("datasource_info", getEngineDataSourceInfo(cDef));
			engineParams.put("is_studio_env", "true");
			// This is the same "false" pre-expression flag that InsertTableColumnAction sends.
			engineParams.put("modify_pre_expression", "false");
			engineParams.put("OP", new Integer(26));

			return super.doAction0(engineParams);
		} catch (JSONException e) {
			// The error carries the raw jrd_objdef text, matching InsertTableColumnAction.
			WRException we = new WRException(196610, props.getProperty("jrd_objdef"));
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
	}
}
