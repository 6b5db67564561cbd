/*
 * Inserts a navigation control into a container of the current sheet by building the engine
 * parameter table and calling doAction0 with OP 131. The parent is passed under parent_container
 * rather than comp_name.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class InsertNavigatorControlAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        Hashtable<String, Object> engineParams = new Hashtable<>();

        Properties props = params.getAllParameters();

        engineParams.put("rpt_name", this.E.getWebReport().getCurrentReportSheet());

        engineParams.put("parent_container", props.getProperty("jrd_comp"));

        // The button order is fixed and not taken from the request.
        int[] order = { 3, 5, 2 };
        engineParams.put("navigation_button_order", order);

        String offset = props.getProperty("jrd_offset");
        if (offset != null) {
            engineParams.put("offset", offset);
        }

        String lineType = props.getProperty("jrd_line_type", Integer.toString(0));
        engineParams.put("insert_as_new_line_type", lineType);

        // Positioning defaults to "static". No x or y coordinates are sent for this control.
        String position = props.getProperty("jrd_position", "static");
        Hashtable<String, String> propNames = new Hashtable<>();
        propNames.put("position", position);

        engineParams.put("properties", propNames);

        engineParams.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));

        engineParams.put("OP", 131);

        return super.doAction0(engineParams);
    }
}
