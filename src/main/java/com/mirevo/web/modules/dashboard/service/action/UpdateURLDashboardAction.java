/*
 * Records on a dashboard's session entry the window, channel, session and report-set ids sent with
 * the request, then hands over to the inherited _doAction.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.vfs.VFile;

public class UpdateURLDashboardAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter params) {
        String dsbId = (String) params.getParameter("jrd_dsbid");
        VFile dsbFile = proc.getFile("dashboard/" + dsbId);
        String windowId = (String) params.getParameter("jrd_window");
        // Each attribute is set whether or not its parameter was sent, so a missing one is passed
        // on as null.
        dsbFile.setAttribute("jrd_window", windowId);
        String channelId = (String) params.getParameter("jrd_channel");
        dsbFile.setAttribute("jrd_channel", channelId);
        String sessionId = (String) params.getParameter("jrd_session");
        dsbFile.setAttribute("jrd_session", sessionId);
        String rptsetId = (String) params.getParameter("jrd_rptset");
        dsbFile.setAttribute("jrd_rptset", rptsetId);

        return super._doAction(params);
    }
}
