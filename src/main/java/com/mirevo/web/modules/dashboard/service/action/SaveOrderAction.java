/*
 * Applies a tab order sent by the client. Each id in dsblst gets its list position as __order__,
 * which SaveDSBAppAction sorts by, and only the dashboard at position active is marked active.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.vfs.VFile;

public final class SaveOrderAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter params) {
        VFile dsbDir = proc.getFile("dashboard");
        JSONArray list = (JSONArray) params.getParameter("dsblst");
        int activeIdx = (Integer)params.getParameter("active");
        int len = list.size();
        for (int i = 0; i < len; i++) {
            String dsbid = list.optString(i);
            VFile dsbFile = dsbDir.getFile(dsbid);
            dsbFile.setAttribute("__order__", i);
            Dashboard dsb = (Dashboard)dsbFile.getAttribute("dsbObject");
            // Dashboards not named in dsblst keep their old order and flag; an active index
            // outside the list leaves every listed dashboard inactive.
            if (i == activeIdx) {
                dsb.setActive(true);
            } else {
                dsb.setActive(false);
            }
        }
        return new ActionResultImpl();
    }
}
