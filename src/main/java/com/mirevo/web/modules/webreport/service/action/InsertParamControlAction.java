/*
 * Builds one parameter control from the JSON in "jrd_objdef" and sends it to doAction0 as
 * operation 129. The parsed ParameterInfo supplies the control's name, data source and prompt. A
 * second DisplayFieldInfo becomes the control's title label and shares its "position" value. A
 * JSON parse failure is logged and returned as an error result instead of being thrown.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ParamControlDef;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class InsertParamControlAction extends WRPTSAbstractAction {

	public ActionResultImpl doAction(ActionParameter params) {
		Hashtable engineParams = new Hashtable();
		Properties props = params.getAllParameters();
		String defStr = (String) props.get("jrd_objdef");
		ParamControlDef def = null;

		try {
			// A JSONException here skips straight to the catch, so no engine parameters are sent.
			def = ParamControlDef.parse(defStr);
			ParameterInfo pInfo = def.getParameterInfo();
			DisplayFieldInfo fieldInfo = new DisplayFieldInfo(null, pInfo.getName(), pInfo.getPromptText(), null);
			fieldInfo.setFieldType(344);

			fieldInfo.setDataSourceName(pInfo.getDataSource());
			fieldInfo.setProperty("Display", "inline");
			String position = props.getProperty("jrd_position", "static");
			fieldInfo.setProperty("position", position);
			fieldInfo.setWidth(8986);
			fieldInfo.setHeight(1152);

			String prompt = pInfo.getPromptText();
			// A blank or whitespace-only prompt falls back to the bind column name for an
			// anonymous parameter, or else to the parameter name. For example, prompt "  " on
			// parameter "region" gives the label "region".
			if (prompt == null || prompt.trim().length() == 0) {
				if (pInfo.isAnonymous())
					prompt = pInfo.getBindColName();
				else
					prompt = pInfo.getName();
			}
			DisplayFieldInfo label = new DisplayFieldInfo(null, null, prompt, null);
			label.setFieldType(9);
			label.setProperty("Display", "inline");
			label.setProperty("position", position);
			fieldInfo.setTitle(label);

			engineParams.put("field_ifno", new DisplayFieldInfo[]{fieldInfo});
			engineParams.put("dhtml_view", pInfo.getDataSource());
			engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
			engineParams.put("comp_name", props.getProperty("jrd_comp"));
			engineParams.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));
			String offset = props.getProperty("jrd_offset");
			// The offset is added only when supplied, because Hashtable.put throws
			// NullPointerException on a null value.
			if (offset != null)
				engineParams.put("offset", offset);
			String lineType = props.getProperty("jrd_line_type", Integer.toString(0));
			engineParams.put("insert_as_new_line_type", lineType);
			engineParams.put("OP", new Integer(129));
			return super.doAction0(engineParams);
		} catch (JSONException e) {
			WRException we = new WRException(196610, defStr);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
	}

}
