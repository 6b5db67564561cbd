/*
 * Inserts one system field into container "jrd_comp" of the current report sheet through doAction0
 * as operation 104. The single DisplayFieldInfo has a fixed size of 6000 by 1037, the coordinates
 * from "jrd_x"/"jrd_y", and the system field type from "jrd_comp_type".
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class InsertSpecialFieldAction extends WRPTSAbstractAction {

	public ActionResultImpl doAction(ActionParameter params) {
		Hashtable engineParams = new Hashtable();
		Properties props = params.getAllParameters();
		String parent = props.getProperty("jrd_comp");
		engineParams.put("comp_name", parent);
		engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
		String x = props.getProperty("jrd_x");
		String y = props.getProperty("jrd_y");
		// jrd_x and jrd_y are parsed with no default and no pixel-to-unit conversion. A missing or
		// non-numeric value throws NumberFormatException out of doAction.
		DisplayFieldInfo field = new DisplayFieldInfo(null, null, null, new Integer(0), 6000, 1037, Integer.parseInt(x), Integer.parseInt(y));
		int systemFieldType = Integer.parseInt(props.getProperty("jrd_comp_type"));
		field.setSystemFieldType(systemFieldType);
		field.setFieldType(37);
		DisplayFieldInfo[] fields = new DisplayFieldInfo[]{field};
		engineParams.put("field_ifno", fields);
		String position = props.getProperty("jrd_position", "static");
		// The field is already in the fields array, so a property set after the put still reaches
		// the engine.
		field.setProperty("position", position);
		String offset = props.getProperty("jrd_offset");
		if (offset != null)
			engineParams.put("offset", offset);
		String lineType = props.getProperty("jrd_line_type", Integer.toString(0));
		engineParams.put("insert_as_new_line_type", lineType);
		engineParams.put("OP", new Integer(104));
		return super.doAction0(engineParams);
	}
}
