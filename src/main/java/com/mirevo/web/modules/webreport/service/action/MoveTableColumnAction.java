/*
 * Moves table columns from one position to another. It parses jrd_objdef into a ColumnsDef and
 * maps its fields onto engine entries for doAction0. A JSON error is logged and returned as a
 * WRException carrying the raw definition text.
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

public class MoveTableColumnAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter params) {
        Properties prop = params.getAllParameters();
        ColumnsDef cDef = null;
        try {
            // Parsing and the engine call share one try, so only a JSONException is turned into an
            // error result here. Any other exception propagates.
            cDef = ColumnsDef.parse(new JSONObject(prop.getProperty("jrd_objdef")));
            Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
            engineParams.put("dimension_names", cDef.getColumnsArray());
            engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
            engineParams.put("comp_name", prop.getProperty("jrd_comp"));
            engineParams.put("is_before", cDef.getBefore());
            // The source index comes from posIndex and the target from column. is_before chooses
            // which side of the target the columns land on.
            engineParams.put("from_index", cDef.getPosIndex());
            engineParams.put("to_index", cDef.getColumn());
            engineParams.put("OP", new Integer(52));
            return super.doAction0(engineParams);
        } catch (JSONException e) {
            WRException we = new WRException(196610, prop.getProperty("jrd_objdef"));
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
    }

}
