package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.FormatCategoryGridline;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Renders the gridline formatting dialog as a UTF-8 HTML page. Once the action environment check
 * succeeds, a FormatCategoryGridline is built from the window ID, the channel ID, the jrd_comp
 * request value and the locale of the window's user. Its title and help nodes are set when
 * present, and TemplateAssembler writes the template with its view logic to the response. Any
 * IOException or WRException is logged and replaced by the error page.
 */
public final class OpenFormatCategoryGridlineAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			// A failed environment check returns early, so none of the IDs or parameters below are
			// read.
			return writeErrorPage(res, we);
		}

		int err = 0;

		ID tid = getWindowID();
		ID channel = getChannelID();
		String param = (String) reqParams.get("jrd_comp");
		Locale l = getWindowManager().getWindow(tid).getUserInfo().getLocale();
		// Setting the charset before getWriter is required for it to take effect on the writer.
		res.setContentType("text/html; charset=utf-8");
		try {
			FormatCategoryGridline dialog = new FormatCategoryGridline(l, tid, channel, null, param);

			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();

			// change header
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(FormatCategoryGridline.class.getName(), win.getNLSProvider()));
			}

			/*
			 * change help action
			 */
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// The help link joins the jrd_servletPrefix parameter, "help" and this dialog's
				// help path in that order.
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
						+ WRPTClientContext.getHelpPath(FormatCategoryGridline.class.getName()));
			}

			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} catch (IOException e) {
			// Code 131073 wraps the I/O failure so it can be logged and rendered like a
			// WRException.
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
