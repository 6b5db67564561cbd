package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.FormatPaper;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Renders the paper formatting dialog as a UTF-8 HTML page. After the action environment check,
 * the window and channel IDs, the jrd_comp request value and the window user's locale build a
 * FormatPaper. Its title and help nodes receive the localized title and help URL when the template
 * has them, and TemplateAssembler writes the page. Any IOException or WRException is logged and
 * answered with the error page.
 */
public final class OpenFormatPaperAction extends WRPTCAbstractAction {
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
		// The jrd_comp request value goes unchanged into the dialog constructor.
		String param = (String) reqParams.get("jrd_comp");
		Locale l = getWindowManager().getWindow(tid).getUserInfo().getLocale();
		// The content type comes before getWriter so the response is encoded as UTF-8.
		res.setContentType("text/html; charset=utf-8");
		try {
			FormatPaper dialog = new FormatPaper(l, tid, channel, null, param);

			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();

			// change header
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(FormatPaper.class.getName(), win.getNLSProvider()));
			}

			/*
			 * change help action
			 */
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// With prefix "/wr/" and help path "/paper.html", the help node gets
				// "/wr/help/paper.html".
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
						+ WRPTClientContext.getHelpPath(FormatPaper.class.getName()));
			}

			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} catch (IOException e) {
			// The I/O failure is wrapped with code 131073 for logging and the error page.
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
