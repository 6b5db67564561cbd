/*
 * Inserts database fields into component jrd_comp with engine operation 73. The columns, offset
 * and title come from a ColumnsDef parsed from jrd_objdef, and the position and container flag
 * come from the request. Malformed JSON is logged and returned as WRException 196610 with the raw
 * string.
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

public class InsertDbFieldsAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params) {
	Properties props = params.getAllParameters();
	try {
	    ColumnsDef cDef = ColumnsDef.parse(new JSONObject(props.getProperty("jrd_objdef")));
	    Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
	    engineParams.put("dimension_names", cDef.getColumnsArray());
	    engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());			
	    engineParams.put("comp_name", props.getProperty("jrd_comp"));
	    
	    // Coordinates are passed on as the raw request strings, without parsing.
	    String x = props.getProperty("jrd_x");
	    String y = props.getProperty("jrd_y");
	    engineParams.put("position_x", x);
	    engineParams.put("position_y", y);
	    
	    // Offset and title are added only when non-empty, so both null and "" leave the entry out.
	    String temp = cDef.getOffset();
	    if (temp != null && temp.length() > 0)
		engineParams.put("offset", temp);
	    
	    temp = cDef.getTitle();
	    if (temp != null && temp.length() > 0)
		engineParams.put("comp_title", temp);
	
	    
	    engineParams.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));
	    Hashtable<String, String> engProps = new Hashtable<String, String>();
	    // Position defaults to "static" and goes into a nested properties table rather than a
	    // top-level entry.
	    String position = props.getProperty("jrd_position", "static");
	    engProps.put("position", position);
	    engineParams.put("properties", engProps);

	    // field_names repeats the column array already sent as dimension_names.
	    engineParams.put("field_names", cDef.getColumnsArray());
	    engineParams.put("datasource_info", getEngineDataSourceInfo(cDef));
	    engineParams.put("modify_pre_expression", "false");
	    engineParams.put("OP", 73);
	    return super.doAction0(engineParams);
	} catch (JSONException e) {
	    WRException we = new WRException(196610, props.getProperty("jrd_objdef"));
	    Logger.logE(we);
	    return new ActionResultImpl(we);
	}
    }

}
