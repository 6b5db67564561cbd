/*
 * Sends the engine operation 113 through doAction0 with the component, column index, current sheet
 * name and studio flag. It builds the same table as TableDetailToGroupAction but without a group
 * name location.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class TableGroupToDetailAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
        engineParams.put("OP", 113);

        Properties props = params.getAllParameters();
        String compName = (String) props.get("jrd_comp");
        engineParams.put("comp_name", compName);
        engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
        // Neither jrd_comp nor jrd_cidx has a default, so a missing one makes Hashtable.put throw
        // NullPointerException.
        engineParams.put("column_index", props.getProperty("jrd_cidx"));
        engineParams.put("is_studio_env", "true");
        return super.doAction0(engineParams);
    }
}
