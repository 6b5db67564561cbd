/*
 * Opens a detail target report, either in the terminal that the target definition names or in a
 * fresh window. doAction parses jrd_objdef into a TargetDef and, when that definition has no
 * terminal, creates and binds a new window and writes its ID back into the definition. The
 * rewritten definition replaces jrd_objdef before the parameters go to WRS.doAction. The channel
 * returned by that call becomes a new ReportImpl, which is stored in the destination window and
 * made current there. The result is then written as a message in the inherited locale.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.TargetDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.ReportImpl;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jet.server.api.UserSession;
import jet.server.api.http.HttpUserSessionManager;

/**
 * This action will open detail target report. When no target terminal is given, a new window
 * is created for it.
 */
public final class OpenDetailReportAction extends WRPTCAbstractAction {
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            // This action reports every error as a message through writeErrorMessage, not as an
            // error page.
            return writeErrorMessage(res, we, locale);
        }

        String objdef = (String) Aparam.getParameter("jrd_objdef");

        // jrd_objdef is required, and the exception carries the parameter's name.
        if (objdef == null) {
            WRException we = new WRException(524293,
                    "jrd_objdef");

            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }

        TargetDef targDef = null;

        try {
            targDef = TargetDef.parse(objdef);
        } catch (JSONException e) {
            WRException we = new WRException(196610, e);

            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }
        ID desTid = targDef.getTermialID();
        // The destination window is the one the target names.
        ReportWindow desWin = WM.getWindow(desTid);

        if (desTid == null) { // No target terminal: create a new window bound to the user session.
            // The request's own ID becomes the new terminal ID, so the created window and the
            // rewritten TargetDef share it.
            desTid = getRequestID(req);
            desWin = WM.createWindow(getHttpSessionID(req), desTid, user);
            HttpUserSessionManager userManager = WRPTClientContext.getHttpRptServer(req).getHttpUserSessionManager();
            UserSession usession = userManager.getUserSession((HttpServletRequest) req);
            // The new window is bound to the user session that the report server's session manager
            // finds for this HTTP request.
            desWin.bindUserSession(usession);
            targDef.setTerminalID(desTid);
        }
        // Must come after the terminal update above, so that the server receives the definition
        // carrying the new terminal ID when one was created.
        Aparam.setParameter("jrd_objdef", targDef.toString());

        ActionResult result = null;

        try {
            // The action is sent under the current tid and channel_id, not under the destination
            // terminal.
            result = WRS.doAction(tid, channel_id, Aparam);

            if (!result.isOK()) {
                WRException we = result.getException();
                Logger.logE(we);
                return writeErrorMessage(res, we, locale);
            }
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }

        // The result object is cast to TargetDef, and its channel ID is the key of the new report
        // in the destination window and then becomes that window's current report.
        ID lnkCid = ((TargetDef)result.getResultObject()).getChannelID();
        ReportImpl rpt = new ReportImpl(desTid, lnkCid);
        desWin.putObject(lnkCid, rpt);
        desWin.setCurrentReportAs(lnkCid);

        return writeResultMessage(res, result, locale);
    }
}
