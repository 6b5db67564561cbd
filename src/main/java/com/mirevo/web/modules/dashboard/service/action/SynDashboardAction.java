/*
 * Replaces the session's stored dashboard for jrd_dsbid with the definition the client sends in
 * jrd_dsbdef. The definition may be a JSON object, a JSON string or a built Dashboard. The reply
 * carries the process id and module name.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

public class SynDashboardAction extends AbstractAction {

    @Override
    protected ActionResultImpl _doAction(ActionParameter params) {
        Object dsbDefObj = params.getParameter("jrd_dsbdef");
        if (dsbDefObj == null) {
            return new ActionResultImpl(new WRException(524293, "jrd_dsbdefis null."));
        }

        Dashboard dsb = null;
        try {
            if (dsbDefObj instanceof JSONObject) {
                dsb = Dashboard.parse((JSONObject) dsbDefObj);
            } else if (dsbDefObj instanceof String) {
                dsb = Dashboard.parse(new JSONObject((String) dsbDefObj));
            } else {
                dsb = (Dashboard) dsbDefObj;
            }
        } catch (JSONException e) {
            return new ActionResultImpl(new WRException(196608, e));
        }

        String dsbId = (String) params.getParameter("jrd_dsbid");

        VFile dsbFile = proc.getFile("dashboard/" + dsbId);
        dsbFile.setAttribute("dsbObject", null);
        // The id is forced to jrd_dsbid so the new object keeps the session identity that other
        // actions look it up by, whatever id the client definition held.
        dsb.setId(dsbId);
        dsbFile.setAttribute("dsbObject", dsb);

        ActionResultImpl res = new ActionResultImpl(E.getPID().toString(), E.getModuleName());

        return res;
    }
}
