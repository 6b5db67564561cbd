/*
 * Sends the engine operation 121 with the current sheet name and a table component, column index
 * and measure field. Those three values are read from the KVMapDef JSON in jrd_objdef. Malformed
 * JSON is reported as an error result before any engine call.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

public class TableAggregateOnDCAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        Hashtable<String, Object> engineParams = new Hashtable<String, Object>();

        Properties props = params.getAllParameters();
        String defStr = props.getProperty("jrd_objdef");
        KVMapDef def = null;
        try {
            def = KVMapDef.parse(defStr);
        } catch (JSONException e) {
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        engineParams.put("OP", 121);
        engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
        // The values are cast to String, so a non-string value under jrd_comp, jrd_cidx or
        // jrd_measure raises ClassCastException.
        engineParams.put("comp_name", (String) def.get("jrd_comp"));
        engineParams.put("column_index", (String) def.get("jrd_cidx"));
        engineParams.put("field_name", (String) def.get("jrd_measure"));
        return super.doAction0(engineParams);
    }
}
