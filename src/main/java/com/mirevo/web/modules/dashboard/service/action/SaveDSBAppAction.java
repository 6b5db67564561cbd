/*
 * Saves the set of dashboards open in the session as the user's preference. Entries under
 * "dashboard" are sorted by their __order__ attribute, and each dashboard's resource def is copied
 * into one ResourceExt. The position of the active dashboard is recorded with it, stored under
 * jrd_resext.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceExt;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.VFile;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SaveDSBAppAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter params) {

        VFile dsbDir = proc.getFile("dashboard");
        List<VFile> files = dsbDir.listFiles(null);
        // Sorting by __order__ makes the saved list follow the tab order set by
        // OpenDashboardAction and SaveOrderAction, not the folder's listing order.
        Tools.sort(files, Tools.SORT_ASCEND, new Comparator<VFile>() {
            @Override
            public int compare(VFile o1, VFile o2) {
                int v1 = (Integer) o1.getAttribute("__order__");
                int v2 = (Integer) o2.getAttribute("__order__");
                return v1 < v2 ? -1 : (v1 == v2 ? 0 : 1);
            }
        });

        ResourceExt rExt = new ResourceExt();
        int len = files.size();
        for (int i = 0; i < len; i++) {
            VFile dsbFile = files.get(i);
            Dashboard dsb = (Dashboard) dsbFile.getAttribute("dsbObject");
            ResourceDef srcDef = dsb.getResourceDef();
            // The copy is made through JSON, so clearing the version, real path and last-modify
            // below leaves the live resource def untouched.
            ResourceDef rDef = ResourceDef.parse(srcDef.toJSONObject());
            rDef.setVersion(-1);
            rDef.setRealPath(null);
            rDef.setLastModify(0L);
            rExt.addResource(rDef);
            // If more than one dashboard is active, the last one in order wins.
            if (dsb.isActive()) {
                rExt.setActiveIndex(i);
            }
        }

        Map<String, Object> prefers = new HashMap<String, Object>();
        prefers.put("jrd_resext", rExt);
        try {
            PreferenceKit.setUserPreference(E.getUserInfo(), null, prefers);
        } catch (IOException e) {
            return new ActionResultImpl(new WRException(262158, e));
        }

        return new ActionResultImpl();
    }
}
