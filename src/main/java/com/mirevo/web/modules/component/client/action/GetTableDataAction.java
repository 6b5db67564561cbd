/*
 * Runs the table-data action for the current module and parameters, then links the result to the
 * gadget's virtual directory dashboard/jrd_dsbid/gadget/jrd_lcid in the process file tree. A
 * MemvDir is created for any level that getFile does not find. The result is written to the
 * response when makeout is set, or else stored on the ActionEnvImpl for the caller.
 */
package com.mirevo.web.modules.component.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.TableDataResult;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.client.Logger;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetTableDataAction extends AbstractAction {
	protected int _doAction(HttpServletRequest req, HttpServletResponse res) {
		ActionResult result = null;
		try {
			result = webos.doAction(E.getPID(), E.getModuleName(),
					E.getActionParameter());
		} catch (WRException we) {
			Logger.logE(we);
			super.writeErrorMessage(res, we, locale);
			return we.getErrorCode();
		}
		// An action that ran but failed reports its error through the result rather than by
		// throwing.
		WRException we = result.getException();
		if (we != null) {
			super.writeErrorMessage(res, we, locale);
			return we.getErrorCode();
		}
		ActionParameter Aparam = E.getActionParameter();
		VFile dsbDir = proc.getFile("dashboard");
		if (dsbDir == null)
			dsbDir = new MemvDir(proc, "dashboard");
		String dashID = (String) Aparam.getParameter("jrd_dsbid");

		VFile dsbFile = null;
		dsbFile = dsbDir.getFile(dashID);
		if (dsbFile == null)
			dsbFile = new MemvDir(dsbDir, dashID);

		VFile gadgetDir = dsbFile.getFile("gadget");
		if (gadgetDir == null)
			gadgetDir = new MemvDir(dsbFile, "gadget");
		String gadgetID = (String) Aparam.getParameter("jrd_lcid");
		VFile gadgetFile = gadgetDir.getFile(gadgetID);
		if (gadgetFile == null) {
			gadgetFile = new MemvDir(gadgetDir, gadgetID);
		}
		// The result object is cast to TableDataResult, and setVF links it to the gadget
		// directory.
		TableDataResult tableData = (TableDataResult) result.getResultObject();
		tableData.setVF(gadgetFile);
		if (this.makeout) {
			super.writeResultMessage(res, result, this.locale);
		} else
			((ActionEnvImpl) this.E).setResult(result);
		return result.getErrorCode();
	}
}
