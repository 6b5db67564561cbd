/*
 * Moves a group within a table component. It parses jrd_objdef into a ColumnsDef and forwards the
 * source group, destination group and direction to the engine through doAction0. Each of the three
 * is sent only when it is non-null.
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

public class MoveTableGroupAction extends WRPTSAbstractAction {

    /**
     * A JSON failure is caught and returned as a result. The throws clause lets a WRException from
     * any other step reach the caller.
     */
    public ActionResultImpl doAction(ActionParameter params) throws WRException {
        Properties prop = params.getAllParameters();
        ColumnsDef cDef = null;
        try {
            cDef = ColumnsDef.parse(new JSONObject(prop.getProperty("jrd_objdef")));
        } catch (JSONException e) {
            WRException we = new WRException(196610, prop.getProperty("jrd_objdef"));
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
        engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
        engineParams.put("comp_name", prop.getProperty("jrd_comp"));
        String sourceGroupName = cDef.getGroupName();
        // The null checks are needed because a Hashtable throws on null values. When a value is
        // absent its key is left out entirely.
        if (sourceGroupName != null) {
            engineParams.put("source_group_name", sourceGroupName);
        }
        String destGroupName = cDef.getGroupPanel();
        if (destGroupName != null) {
            engineParams.put("destination_group_name", destGroupName);
        }
        // The direction string is forwarded unchanged as if_up, with no parsing or validation
        // here.
        String ifUp = cDef.getDirection();
        if (ifUp != null) {
            engineParams.put("if_up", ifUp);
        }
        engineParams.put("OP", new Integer(140));
        return super.doAction0(engineParams);
    }

}
