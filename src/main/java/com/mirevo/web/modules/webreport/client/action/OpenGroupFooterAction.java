/*
 * Builds the GroupFooter dialog for the requesting window and writes it as an HTML page. The
 * dialog is created from the window user's locale, the window and channel IDs and the "jrd_comp"
 * request value. Its template is filled with an optional title and help link before assembly, and
 * a WRException or IOException produces an error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.GroupFooter;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 *	OpenGroupFooterAction is an extension of WRPTCAbstractAction. It
 *	creates GroupFooter object and writes it to the response.
 *
 */

public final class OpenGroupFooterAction extends WRPTCAbstractAction {
	public OpenGroupFooterAction() {
		super();
	}

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		int err = 0;
		try {
			// check action environment
			checkActionEnv(req);
		}
		catch (WRException we) {
			return writeErrorPage(res, we);
		}

		ID terminalId = getWindowID();
		ID channelId = getChannelID();
		String componentName = (String) reqParams.get("jrd_comp");

		// create and display the GroupFooter dialog

		Locale locale = (getWindowManager().getWindow(terminalId)).getUserInfo().getLocale();

		// The content type and charset are fixed before the writer is requested, which is the
		// point where the servlet container binds the encoding.
		res.setContentType("text/html; charset=utf-8");
		try {
			GroupFooter dialog = new GroupFooter(locale, terminalId, channelId, null, componentName);
			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v!=null) {
				// title
				v.setValue(WRPTClientContext.getPageTitle(GroupFooter.class.getName(), win.getNLSProvider()));
			}
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// For example, prefix "/app/" and help path "gf.html" concatenate to
				// "/app/helpgf.html"; no separator is added between the parts.
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help" + WRPTClientContext.getHelpPath(GroupFooter.class.getName()));
			}
			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} catch (java.io.IOException e) {
			err = 131073;
			WRException we = new WRException(err, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		}

        // Success returns zero; each failure path returns writeErrorPage's result.
        return 0;
	}
}
