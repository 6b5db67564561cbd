/*
 * Moves one component by the given horizontal and vertical offsets. It collects request parameters
 * into a Hashtable of engine entries and hands them to doAction0. Some entries are always sent,
 * some have defaults, and some are added only when the request carries them.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class MoveComponentAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter params) {
        Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
        Properties prop = params.getAllParameters();
        String compName = (String) prop.get("jrd_comp");
        engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
        // The offsets are forwarded as the raw request strings without parsing. If either
        // parameter is absent, Hashtable.put throws a NullPointerException.
        String offsetX = (String) prop.get("jrd_offset_x");
        String offsetY = (String) prop.get("jrd_offset_y");
        // The engine entry takes an array of names, so the single component is wrapped in a
        // one-element array.
        engineParams.put("comp_name", new String[] { compName });
        engineParams.put("horizontal_size", offsetX);
        engineParams.put("vertical_size", offsetY);
        String increasingContainer = prop.getProperty("jrd_increase_container", "false");
        // Boolean's string constructor yields true only for "true" in any letter case. Any other
        // value, or the "false" default, gives false.
        engineParams.put("is_increase_container", new Boolean(increasingContainer));

        String toContainer = prop.getProperty("jrd_to_container");
        // The optional entries are added only when present because a Hashtable rejects null
        // values.
        if (toContainer != null) {
            engineParams.put("to_container_name", toContainer);
        }

        String childComp = prop.getProperty("jrd_child_comp");
        if (childComp != null) {
            engineParams.put("child_component", childComp);
        }

        String offset = prop.getProperty("jrd_offset");
        if (offset != null) {
            engineParams.put("offset", offset);
        }

        // When jrd_line_type is absent the default is "0", since 1 - 1 evaluates to 0.
        String lineType = prop.getProperty("jrd_line_type", Integer.toString(1 - 1));
        engineParams.put("insert_as_new_line_type", lineType);

        engineParams.put("OP", new Integer(56));
        return super.doAction0(engineParams);
    }

}
