/*
 * Closes the open dashboard named by jrd_dsbid. Its entry is first removed from the process's
 * dashboard directory. The report channel, report session and auditor task recorded on it are then
 * released, and the entry is destroyed. An unknown id just yields an empty result.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.service.WebReportServiceImpl;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.VFile;

import java.util.Hashtable;

import jet.JDException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;
import jet.web.dhtml.DHTMLService;

public class CloseDashboardAction extends AbstractAction {

	@Override
	protected ActionResultImpl _doAction(ActionParameter Aparam) {
		ActionResultImpl res = null;

		String dsbId = (String) Aparam.getParameter("jrd_dsbid");
		// proc.delete returns the removed entry, or null when no dashboard has this id, so nothing
		// else runs for an unknown id.
		VFile dsbF = proc.delete("dashboard/" + dsbId);
		if (dsbF != null) {
			String windowId = (String) dsbF.getAttribute("jrd_window");
			String channelId = (String) dsbF.getAttribute("jrd_channel");
			String sessionId = (String) dsbF.getAttribute("jrd_session");
			String rptsetId = (String) dsbF.getAttribute("jrd_rptset");
			// The channel is closed only when both its window and channel ids were stored on the
			// entry.
			if (windowId != null && channelId != null) {
				WebReportServiceImpl.getInstance().closeReportChannel(Tools.parseID(windowId), Tools.parseID(channelId));
			}
			if (sessionId != null && rptsetId != null) {
				Hashtable params = new Hashtable();
				// rptsetId holds a set id and a report name joined by a colon, so "s1:sales" sends
				// rptsetid s1 and rptname sales.
				String[] tmp = rptsetId.split(":");
				params.put("sessionid", sessionId);
      			params.put("rptsetid", tmp[0]);
      			params.put("rptname", tmp[1]);
      			params.put("op", Integer.toString(27));
      			try {
  					DHTMLService.getInstance().dispatch(params);
      			}
      			catch (JDException e) {
					// The failure is wrapped and thrown, so the auditor and destroy steps below
					// are not reached.
					throw new WRException(16711681, e);
				}
			}
			
			String auditorTaskID = (String) dsbF.getAttribute("auditorTaskID");
			if (auditorTaskID != null) {
				HttpRptServer server = HttpUtil.getHttpRptServer();
				TaskAuditor auditor = server.getTaskAuditor();
				auditor.taskFinished(auditorTaskID, System.currentTimeMillis(), -1);
			}
			
			dsbF.destroy();
		}
		
		res = new ActionResultImpl();
		return res;
	}

}
