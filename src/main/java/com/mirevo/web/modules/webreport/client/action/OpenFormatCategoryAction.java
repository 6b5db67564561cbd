/*
 * Renders the format category dialog as a UTF-8 HTML page. The action environment check must pass
 * first; then the window and channel IDs, the jrd_comp request value and the locale of the
 * window's user build a FormatCategory. Title and help nodes in its view logic are filled when the
 * template has them, and TemplateAssembler writes the result to the response. Any IOException or
 * WRException is logged and answered with the error page; success returns 0.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.FormatCategory;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFormatCategoryAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorPage(res, we);
		}

		int err = 0;

		ID tid = getWindowID();
		ID channel = getChannelID();
		String param = (String) reqParams.get("jrd_comp");
		// The locale is read from the window found by tid through the window manager, so the
		// dialog is built for that window's user.
		Locale l = getWindowManager().getWindow(tid).getUserInfo().getLocale();
		res.setContentType("text/html; charset=utf-8");
		try {
			FormatCategory dialog = new FormatCategory(l, tid, channel, null, param);

			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();

			// change header
			ViewLogic v = viewLogic.getViewLogic("title");
			// A missing title node is skipped rather than treated as an error.
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(FormatCategory.class.getName(), win.getNLSProvider()));
			}

			/*
			 * change help action
			 */
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// With prefix "/wr/" and a help path "/cat.html", the help node's value becomes
				// "/wr/help/cat.html".
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
						+ WRPTClientContext.getHelpPath(FormatCategory.class.getName()));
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
