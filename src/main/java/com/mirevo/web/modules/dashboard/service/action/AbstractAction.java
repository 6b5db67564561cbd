package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.WRException;
import com.mirevo.web.util.Counter;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {
	
	@Override
	protected void checkActionEnv() throws WRException {
		super.checkActionEnv();
		
		// prepare the dashboard directory
		VFile dsbDir = proc.getFile("dashboard");
		// It is built only when absent, so an existing directory keeps its counter and its
		// dashboards.
		if (dsbDir == null) {
			dsbDir = new MemvDir(this.proc, "dashboard");
			dsbDir.setAttribute("dsbCounter", new Counter());
		}
	}
	
}
