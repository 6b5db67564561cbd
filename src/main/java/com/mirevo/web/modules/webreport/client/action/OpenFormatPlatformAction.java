/*
 * Renders the platform formatting dialog as a UTF-8 HTML page. After the action environment check,
 * it builds a FormatPlatform from the window ID, the channel ID, the jrd_comp request value and
 * the window user's locale. Unlike the other format dialogs here, it also receives an action
 * environment wrapping win and Aparam. Title and help nodes are filled when present, then
 * TemplateAssembler writes the template with its view logic. Errors are logged and turned into the
 * error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.FormatPlatform;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFormatPlatformAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			// When the check fails, the error page is returned before the environment or any IDs
			// are built.
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorPage(res, we);
		}

		int err = 0;

		ID tid = getWindowID();
		ID channel = getChannelID();
		String param = (String) reqParams.get("jrd_comp");
		Locale l = getWindowManager().getWindow(tid).getUserInfo().getLocale();

		// The environment is built before the writer is touched and is passed to the dialog as its
		// last argument.
		WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
		res.setContentType("text/html; charset=utf-8");
		try {
			// The template is read straight after construction, with no refresh call in between.
			FormatPlatform dial = new FormatPlatform(l, tid, channel, null, param, env);

			Templates template = dial.getTemplate();
			ViewLogic viewLogic = dial.getViewLogic();

			// change header
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(FormatPlatform.class.getName(), win.getNLSProvider()));
			}

			/*
			 * change help action
			 */
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// The help link joins the jrd_servletPrefix parameter, "help" and FormatPlatform's
				// help path, in that order.
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
						+ WRPTClientContext.getHelpPath(FormatPlatform.class.getName()));
			}

			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} catch (IOException e) {
			err = 131073;
			WRException we = new WRException(err, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		return 0;
	}
}
