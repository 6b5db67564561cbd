/*
 * Sends the engine operation 112 through doAction0 with a table component, a column index and a
 * group name location taken directly from the request parameters. The current sheet name and the
 * studio flag are added.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class TableDetailToGroupAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
        engineParams.put("OP", 112);

        Properties props = params.getAllParameters();
        String compName = (String) props.get("jrd_comp");
        engineParams.put("comp_name", compName);
        engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
        engineParams.put("column_index", props.getProperty("jrd_cidx"));
        // jrd_gnLocation defaults to "0" when absent. jrd_comp and jrd_cidx have no default, and
        // Hashtable.put throws NullPointerException if either is missing.
        engineParams.put("group_name_location", props.getProperty("jrd_gnLocation", "0"));
        engineParams.put("is_studio_env", "true");
        return super.doAction0(engineParams);
    }
}
