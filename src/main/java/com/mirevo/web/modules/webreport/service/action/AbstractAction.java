/*
 * Extends the base action environment check: after the base checks, a MemvDir named "webreport" is
 * constructed on proc when proc has no such file.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.WRException;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {
	@Override
	protected void checkActionEnv() throws WRException {
		super.checkActionEnv();

		VFile rptDir = proc.getFile("webreport");
		if (rptDir == null)
			rptDir = new MemvDir(proc, "webreport");
	}

}
