/*
 * Opens a dashboard resource into the session. It turns the jrd_dsbres parameter into a
 * ResourceDef and loads or builds the Dashboard according to the resource type. The dashboard is
 * stored as a new in-memory entry under the process's "dashboard" folder, keyed by a fresh unique
 * id. That entry also carries the tab order and, when a report path is known, the auditor task id
 * that SaveDashboardAction later reads. For file-backed types the dashboard's folder is copied
 * into a per-dashboard temp folder, and the reply gives the new id.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.util.error.Description;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.DesignerAPI;
import com.mirevo.web.modules.dashboard.DshResFileFilter;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.dashboard.service.util.DashboardProvider;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.server.api.profiling.TaskAuditor;
import jet.server.jrserver.JRRptServer;

public class OpenDashboardAction extends AbstractAction {

    @Override
    protected ActionResultImpl _doAction(ActionParameter params) {
        JRRptServer server = ctx.getJRRptServer();
        TaskAuditor auditor = server.getTaskAuditor();

        // One audit task id is made for each open, but it is registered with the auditor further
        // down only when report ends up non-null.
        String auditorTaskID = auditor.generateTaskID();
        long startDate = System.currentTimeMillis();
        String userName = E.getUserInfo().getUserID();
        String catalog = "";
        String report = null;
        // finalParameters stays empty and is passed to taskSubmitted as the task's parameter map.
        Map<String, Object> finalParameters = new Hashtable<>();

        // The resource may arrive as a JSON object, a JSON string or an already built ResourceDef;
        // any other type is cast straight to ResourceDef.
        Object dsbResObj = params.getParameter("jrd_dsbres");
        if (dsbResObj == null) {
            return new ActionResultImpl(new WRException(524293, "jrd_dsbresis null."));
        }
        ResourceDef dsbRes = null;
        try {
            if (dsbResObj instanceof JSONObject) {
                dsbRes = ResourceDef.parse((JSONObject) dsbResObj);
            } else if (dsbResObj instanceof String) {
                dsbRes = ResourceDef.parse((String) dsbResObj);
            } else {
                dsbRes = (ResourceDef) dsbResObj;
            }
        } catch (JSONException e) {
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        ActionResultImpl res = null;
        VFile dsbDir = proc.getFile("dashboard");
        Dashboard dsb = null;
        DashboardProvider provider = DashboardProvider.getInstance();
        int dsbType = dsbRes.getType();
        // Only the 41 and default branches set report, so only those dashboards get an audit task;
        // the 42 and 43 branches leave it null.
        switch (dsbType) {
            // Type 41 starts from a blank dashboard with an empty report path, which is still
            // non-null and so is audited.
            case 41:
                dsb = DesignerAPI.createDashboard();
                report = "";
                break;
            case 42:
                try {
                    // Type 42 reuses the provider's URL dashboard template and points its body
                    // gadget "urlgadget" at the resource path through the src parameter.
                    dsb = provider.getUrlDashboard();
                    Gadget gadget = dsb.getGadget("body", "urlgadget");
                    gadget.getModule().addParameter("src", dsbRes.getPath());
                } catch (WRException we) {
                    Logger.logE(we);
                    return new ActionResultImpl(we);
                }
                break;
            case 43: {
                // Type 43 finds the file by name only, under the server home's profiling/report
                // folder; for example, a path a/b/x becomes <home>/profiling/report/x, marked as a
                // real path.
                File dshFolder = new File(server.getHomePath(), "profiling/report");
                File dshFile = new File(dshFolder, FileUtil.getFileName(dsbRes.getPath()));
                dsbRes.setPath(dshFile.getAbsolutePath());
                dsbRes.setIsRealPath(true);

                try {
                    dsb = provider.getDashboard(E.getUserInfo(), dsbRes);
                    List<Gadget> gadgets = dsb.getAllGadgets();
                    // Each gadget's linked resource is redirected into that same folder in the
                    // same way; gadgets without one are skipped.
                    for (Gadget gadget : gadgets) {
                        ResourceDef lcRes = gadget.getLCRes();
                        if (lcRes == null) {
                            continue;
                        }
                        File lcFile = new File(dshFolder, FileUtil.getFileName(lcRes.getFullPath()));
                        lcRes.setPath(lcFile.getAbsolutePath());
                        lcRes.setIsRealPath(true);
                    }
                } catch (WRException we) {
                    Logger.logE(we);
                    return new ActionResultImpl(we);
                }
                break;
            }
            default:
                try {
                    dsb = provider.getDashboard(E.getUserInfo(), dsbRes);
                    report = dsbRes.getPath();
                } catch (WRException we) {
                    Logger.logE(we);
                    return new ActionResultImpl(we);
                }
                break;
        }
        // The resource def, including any rewrite from type 43, stays on the dashboard, where
        // SaveDSBAppAction later reads it.
        dsb.setResourceDef(dsbRes);

        String dsbId = Tools.getUniqueID().toString();
        dsb.setId(dsbId);
        // URL dashboards are named from the display name, since their path is a URL; other
        // dashboards use the file name without its suffix.
        if (dsbType != ResourceTypes.URLDASHBD.intType())
            dsb.setName(FileUtil.getFileNameWithoutSuffix(dsbRes.getPath()));
        else
            dsb.setName(FileUtil.getFileName(dsbRes.getDisplayName()));
        dsb.setActive(true);
        // The entries are counted before the new one is made, so the new dashboard is ordered
        // last: with two already open it gets 2.
        int order = dsbDir.listFiles(null).size();

        VFile dsbFile = new MemvDir(dsbDir, dsbId);
        dsbFile.setAttribute("dsbObject", dsb);
        dsbFile.setAttribute("__order__", order);
        if (report != null) {
            dsbFile.setAttribute("auditorTaskID", auditorTaskID);
            auditor.taskSubmitted(auditorTaskID, 7, startDate, userName, finalParameters);
            auditor.taskStarted(auditorTaskID, startDate);
            auditor.setTaskReport(auditorTaskID, report);
        }

        // temporary resource folder
        String tmpRealPath = ResourceKit.getDTempPath(E.getPID().toString(), dsbId);
        HostDir tmpDir = new HostDir(dsbFile, "temp", new File(tmpRealPath));
        // Blank and URL dashboards have no folder to copy. For the others, the whole folder
        // holding the resource, filtered by DshResFileFilter, is copied into the temp folder.
        if (dsbType != ResourceTypes.NEWDASHBD.intType() && dsbType != ResourceTypes.URLDASHBD.intType()) {
            try {
                FileUtil.copyPath(FileUtil.getFilePath(dsbRes.getRealPath()), tmpDir.getRealFile().getAbsolutePath(), new DshResFileFilter());
            } catch (IOException e) {
                WRException we = new WRException(65537, e);
                Logger.logE(we);
                // A copy failure marks the audit task started above as failed before the error is
                // returned.
                if (report != null)
                    auditor.taskFailed(auditorTaskID, System.currentTimeMillis(), Description.GetMessage(e));
                return new ActionResultImpl(we);
            }
        }

        KVMapDef result = new KVMapDef();
        result.put("dsbid", dsbId);
        res = new ActionResultImpl(result);

        return res;
    }
}
