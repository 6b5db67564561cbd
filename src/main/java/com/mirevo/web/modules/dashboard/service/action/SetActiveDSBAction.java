/*
 * Makes the dashboard whose id equals jrd_dsbid the only active one in the session and echoes that
 * id back as dsbid.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.vfs.VFile;

import java.util.List;

public final class SetActiveDSBAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter params) {
        String dsbId = (String) params.getParameter("jrd_dsbid");
        VFile dsbDir = proc.getFile("dashboard");
        List<VFile> dsbs = dsbDir.listFiles(null);
        for (VFile dsbFile : dsbs) {
            Dashboard dsb = (Dashboard) dsbFile.getAttribute("dsbObject");
            // Every entry is visited, so every other dashboard is cleared; with no matching id,
            // none stays active.
            if (!dsb.getId().equals(dsbId)) {
                dsb.setActive(false);
            } else {
                dsb.setActive(true);
            }
        }

        KVMapDef result = new KVMapDef();
        result.put("dsbid", dsbId);
        return new ActionResultImpl(result);
    }
}
