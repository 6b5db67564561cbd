/*
 * Adds dimension columns to an existing crosstab named by jrd_comp, using engine operation 25. A
 * ColumnsDef is parsed from the jrd_objdef JSON, and its columns, position index, direction and
 * data source info are mapped onto the engine parameter table. The component name goes in as both
 * comp_name and parent_container. Malformed JSON gives WRException 196610 carrying the raw
 * jrd_objdef string, which is logged and returned.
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

public class InsertCrosstabDimensionsAction extends WRPTSAbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        Properties props = params.getAllParameters();
        try {
            ColumnsDef cDef = ColumnsDef.parse(new JSONObject(props.getProperty("jrd_objdef")));
            Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
            engineParams.put("dimension_names", cDef.getColumnsArray());
            engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
            String compName = (String) props.get("jrd_comp");
            engineParams.put("comp_name", compName);
            engineParams.put("parent_container", compName);
            engineParams.put("dimension_names", cDef.getColumnsArray());
            engineParams.put("position_index", cDef.getPosIndex());
            // The ColumnsDef direction is passed as if_row without conversion.
            engineParams.put("if_row", cDef.getDirection());
            engineParams.put("datasource_info", getEngineDataSourceInfo(cDef));
            // Both flags are fixed to "false" for this operation, so a request value for
            // jrd_increase_container has no effect.
            engineParams.put("modify_pre_expression", "false");
            engineParams.put("is_increase_container", "false");
            engineParams.put("OP", 25);
            return super.doAction0(engineParams);
        } catch (JSONException e) {
            WRException we = new WRException(196610, props.getProperty("jrd_objdef"));
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

    }
}
