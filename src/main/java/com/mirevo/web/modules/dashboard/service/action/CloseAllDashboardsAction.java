/*
 * Closes every open dashboard of the process: each entry under the dashboard directory is removed,
 * the auditor task stored on it is marked finished, and the entry is destroyed.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.vfs.VFile;

import java.util.List;

import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;

public class CloseAllDashboardsAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		ActionResultImpl res = null;
		
		VFile dsbDir = proc.getFile("dashboard");
		List<VFile> dsbs = dsbDir.listFiles(null);
		for (VFile dsbF : dsbs) {
			// delete returns the removed entry, or null when no entry of that name is left, in
			// which case that entry is skipped.
			dsbF = dsbDir.delete(dsbF.getName());
			if (dsbF != null) {
				String auditorTaskID = (String) dsbF.getAttribute("auditorTaskID");
				if (auditorTaskID != null) {
					// Only the auditor task is released here; the report channel and report
					// session steps run by CloseDashboardAction are not part of this loop.
					HttpRptServer server = HttpUtil.getHttpRptServer();
					TaskAuditor auditor = server.getTaskAuditor();
					auditor.taskFinished(auditorTaskID, System.currentTimeMillis(), -1);
				}
				
				dsbF.destroy();
			}
		}
		res = new ActionResultImpl();
		return res;
	}

}
