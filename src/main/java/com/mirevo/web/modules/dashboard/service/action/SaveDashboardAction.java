/*
 * Saves the dashboard definition sent by the client into the target folder named by jrd_savedef.
 * Both parameters may be JSON objects, JSON strings or already built objects. The parsed dashboard
 * replaces the session entry for jrd_dsbid, and the user's write permission on the target folder
 * is checked. ResourceKit.saveAs then writes it, and any audit task opened by OpenDashboardAction
 * gets the new report path.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import jet.server.api.Permissions;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;

public class SaveDashboardAction extends AbstractAction {

    @Override
    protected ActionResultImpl _doAction(ActionParameter params) {
        Object dsbDefObj = params.getParameter("jrd_dsbdef");
        if (dsbDefObj == null) {
            return new ActionResultImpl(new WRException(524293, "jrd_dsbdefis null."));
        }

        Object saveDefObj = params.getParameter("jrd_savedef");
        if (saveDefObj == null) {
            return new ActionResultImpl(new WRException(524293, "jrd_savedefis null."));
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

        SaveAsDef rsDef = null;
        try {
            if (saveDefObj instanceof JSONObject) {
                rsDef = SaveAsDef.parse((JSONObject) saveDefObj);
            } else if (saveDefObj instanceof String) {
                rsDef = SaveAsDef.parse((String) saveDefObj);
            } else {
                rsDef = (SaveAsDef) saveDefObj;
            }
        } catch (JSONException e) {
            return new ActionResultImpl(new WRException(196608, e));
        }

        // jrd_dsbid must name an existing session entry; the parsed dashboard's own id is
        // overwritten with it.
        String dsbId = (String) params.getParameter("jrd_dsbid");
        VFile dsbFile = proc.getFile("dashboard/" + dsbId);

        // The session entry is replaced before the permission check, so a refused save still
        // leaves the client's definition as the session's dashboard.
        dsb.setId(dsbId);
        dsbFile.setAttribute("dsbObject", dsb);

        UserInfo user = E.getUserInfo();
        ResourceDef tagRes = ResourceKit.createResourceDef(user, rsDef.getTargetFolder());
        boolean has = ResourceKit.checkPermission(user, tagRes, Permissions.P_WRITE);
        if (!has) {
            return new ActionResultImpl(new WRException(262150));
        }

        // saveAs receives the process id, dashboard id and target resource through the attached
        // object; an existing attached object is extended, not replaced.
        JSONObject attached = rsDef.getAttachedObject();
        if (attached == null) {
            attached = new JSONObject();
            rsDef.setAttachedObject(attached);
        }

        attached.put("j$vm_pid", E.getPID().toString());
        attached.put("jrd_dsbid", dsbId);
        attached.put("tagRes", tagRes);

        ResourceKit.saveAs(rsDef, user, dsb);

        // The task id exists only when OpenDashboardAction started an audit task for this
        // dashboard. The report path is read from the dashboard's resource def after saveAs has
        // run.
        String auditorTaskID = (String) dsbFile.getAttribute("auditorTaskID");
        if (auditorTaskID != null) {
            HttpRptServer server = HttpUtil.getHttpRptServer();
            TaskAuditor auditor = server.getTaskAuditor();
            String report = dsb.getResourceDef().getPath();
            auditor.setTaskReport(auditorTaskID, report);
        }

        ActionResultImpl res = new ActionResultImpl(E.getPID().toString(), E.getModuleName());

        return res;
    }

}
