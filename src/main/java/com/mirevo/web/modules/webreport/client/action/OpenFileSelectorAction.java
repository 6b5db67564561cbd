/*
 * Renders the file selector for the current report. It reads the report's catalog resource
 * definition and catalog name from win, builds and refreshes a FileSelector, and fills the title,
 * terminal, channel, catdef and tree slots before writing the page. The tree slot holds the server
 * resource tree for the current user, fetched through getResourceTree from the path that
 * FileUtil.getFilePath derives from the catalog name. Server failures surface as WRException and,
 * like I/O errors, are logged and turned into an error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.Report;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.FileSelector;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenFileSelectorAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		}
		catch (WRException we) {
			return writeErrorPage(res, we);
		}

		WRPTCActionEnv env = new WRPTCActionEnvImpl(win, Aparam);

		res.setContentType("text/html; charset=utf-8");

		try {
			// The report info must be a ReportInfoImpl for this cast to succeed, since
			// getCatalogResourceDef is called on that type.
			ReportInfoImpl reportInfo = (ReportInfoImpl)win.getReport().getReportInfo();
			ResourceDef catalogDef = reportInfo.getCatalogResourceDef();

			FileSelector openDlg = new FileSelector(env);
			openDlg.refresh();
			Templates temp = openDlg.getTemplate();
			ViewLogic view = openDlg.getViewLogic();
			ViewLogic vt = null;

			vt = view.getViewLogic("title");
			if (vt != null)
				vt.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.FileSelector", win.getNLSProvider()));
			vt = view.getViewLogic("terminal");
			if (vt != null) {
				vt.setValue(tid);
			}
			vt = view.getViewLogic("channel");
			if (vt != null) {
				vt.setValue(channel_id);
			}
			vt = view.getViewLogic("catdef");
			if (vt != null) {
				// The catalog definition reaches the page as its toString() text.
				vt.setValue(catalogDef.toString());
			}
			// The tree is fetched only when the template has a tree slot, so the server call is
			// skipped otherwise.
			vt = view.getViewLogic("tree");
			if (vt != null) {
				Report rpt = win.getReport();
				String catalog = rpt.getReportInfo().getCatalogName();
				String path = FileUtil.getFilePath(catalog);

				// The tree is requested for the current user's ID, so its contents follow that
				// user.
				JNode tree = getResourceTree(user.getUserID(), path);
				vt.setValue(tree.toString());
			}

			TemplateAssembler.write(res.getWriter(), temp, view);
			return 0;
		}
		catch (IOException e) {
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
	}

	/**
	 * Asks for the server resource tree under path for the given user, passing "wls", false and 3
	 * through unchanged. A failed Result is rethrown as its own WRException, so doAction's
	 * WRException handler logs it and writes the error page. Otherwise the result object is
	 * returned cast to JNode.
	 */
	private
	JNode getResourceTree(String user_id, String path) throws WRException {
		Result result = WRS.getServerResourceTree(
				user_id, path,
				"wls", false, 3);

		if (!result.isOK()) {
			throw result.getException();
		}
		else {
			return (JNode) result.getResultObject();
		}
	}
}
