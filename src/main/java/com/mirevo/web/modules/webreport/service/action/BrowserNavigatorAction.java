/*
 * Builds the engine parameter table for a navigation request on the current report sheet and hands
 * it to the inherited doAction0, whose result is returned unchanged.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class BrowserNavigatorAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable engineParams = new Hashtable();
        Properties props = param.getAllParameters();
        engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
        engineParams.put("navigate_type", props.getProperty("jrd_type"));
        // When the request omits jrd_filter_ctrl_type, the string "1" is sent as the filter
        // control type.
        engineParams.put("filter_control_type", props.getProperty("jrd_filter_ctrl_type", "1"));
        engineParams.put("OP", 132);

        return super.doAction0(engineParams);
    }

}
