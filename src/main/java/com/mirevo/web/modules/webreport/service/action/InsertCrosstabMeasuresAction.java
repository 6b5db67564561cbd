/*
 * Adds measure columns to a crosstab with engine operation 24. It is built like the dimension
 * insert, but it sends measure_name and no parent container or direction. Malformed jrd_objdef
 * JSON is logged and returned as WRException 196610 with the raw string.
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

public class InsertCrosstabMeasuresAction extends WRPTSAbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        Properties props = params.getAllParameters();
        try {
            ColumnsDef cDef = ColumnsDef.parse(new JSONObject(props.getProperty("jrd_objdef")));

            Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
            // The same column array is sent both as dimension_names and as measure_name.
            engineParams.put("dimension_names", cDef.getColumnsArray());
            engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
            engineParams.put("comp_name", props.getProperty("jrd_comp"));
            engineParams.put("measure_name", cDef.getColumnsArray());
            engineParams.put("position_index", cDef.getPosIndex());
            engineParams.put("datasource_info", getEngineDataSourceInfo(cDef));
            // Fixed to "false" here rather than read from the request.
            engineParams.put("modify_pre_expression", "false");
            engineParams.put("is_increase_container", "false");
            engineParams.put("OP", 24);
            return super.doAction0(engineParams);
        } catch (JSONException e) {
            WRException we = new WRException(196610, props.getProperty("jrd_objdef"));
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
    }
}
