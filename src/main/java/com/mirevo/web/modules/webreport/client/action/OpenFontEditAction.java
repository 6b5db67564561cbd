/*
 * Renders the font editing dialog as a UTF-8 HTML page. It first asks WRS for the supported report
 * styles and stores them in the window under the ID parsed from "styles". It then builds and
 * refreshes a FontEdit on an environment wrapping that window, fills the title, help and NLSDict
 * nodes, and writes the page. A failed style lookup ends with the error page before any dialog is
 * built.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportStyle;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.FontEdit;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenFontEditAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {

		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorPage(res, we);
		}

		Result result = WRS.getSupportedReportStyles();
		// On failure the Result carries its own WRException, which is logged and rendered instead
		// of the dialog.
		if (!result.isOK()) {
			WRException we = result.getException();
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		@SuppressWarnings("unchecked")
	    Collection<ReportStyle> styles = (Collection)result.getResultObject();
		// The styles are stored before FontEdit is constructed, so they are already in the window
		// when the dialog is created and refreshed.
		win.putObject(Tools.parseID("styles"), styles);

		// This comes before getWriter so the writer encodes the page as UTF-8.
		res.setContentType("text/html; charset=utf-8");
		try {
			FontEdit dialog = new FontEdit(new WRPTCActionEnvImpl(win, Aparam));
			dialog.refresh();

			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();

			// change header

			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(FontEdit.class.getName(), win.getNLSProvider()));
			}

			/*
			 * change help action
			 */
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
						+ WRPTClientContext.getHelpPath(FontEdit.class.getName()));
			}
			// dictionary
            v = viewLogic.getViewLogic("NLSDict");
            if (v != null) {
            	// The window's dictionary goes to the template's NLSDict node only when the
            	// template has one.
            	v.setValue(win.getDictionary());
			}
			// output
			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} catch (IOException e) {
			// A write failure is wrapped with code 131073 so it is logged and shown like the other
			// errors.
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		return 0;
	}

}
