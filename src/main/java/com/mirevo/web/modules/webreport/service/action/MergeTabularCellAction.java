/*
 * Merges the selected cells of a tabular component. It parses the jrd_objdef JSON into a
 * ColumnsDef and passes the cell ids, the current sheet, the component name and a fixed option to
 * the engine through doAction0. JSON that cannot be parsed is logged and returned as a WRException
 * that carries the raw text.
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

public class MergeTabularCellAction extends WRPTSAbstractAction {
    static final String DEM = ",";

    public ActionResultImpl doAction(ActionParameter params) {
        Hashtable<String, Object> engineParam = new Hashtable<String, Object>();
        Properties prop = params.getAllParameters();
        ColumnsDef cDef = null;
        try {
            cDef = ColumnsDef.parse(new JSONObject(prop.getProperty("jrd_objdef")));
        } catch (JSONException e) {
            WRException we = new WRException(196610, prop.getProperty("jrd_objdef"));
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        engineParam.put("rpt_name", E.getWebReport().getCurrentReportSheet());
        engineParam.put("comp_name", (String) prop.get("jrd_comp"));
        engineParam.put("cell_ids", cDef.getColumnsArray());
        // Passed as the string "true", not as a Boolean, so the other cells keep their sizes after
        // the merge.
        engineParam.put("keep_other_cell_size", "true");
        // The OP entry is the operation code that doAction0 receives together with the other
        // entries.
        engineParam.put("OP", new Integer(53));
        return super.doAction0(engineParam);
    }

}
