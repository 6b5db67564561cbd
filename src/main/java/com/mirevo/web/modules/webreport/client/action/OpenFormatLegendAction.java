package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.FormatLegend;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Renders the legend formatting dialog as a UTF-8 HTML page. Once the action environment check
 * passes, FormatLegend is built from the window and channel IDs, the jrd_comp request value and
 * the window user's locale. The title and help nodes of its view logic are filled when present,
 * and TemplateAssembler writes the template to the response. IOException and WRException both end
 * in a logged error page; success returns 0.
 */
public final class OpenFormatLegendAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			// An environment failure ends the request here with the error page.
			return writeErrorPage(res, we);
		}

		int err = 0;

		ID tid = getWindowID();
		ID channel = getChannelID();
		String param = (String) reqParams.get("jrd_comp");
		// The dialog is built with the locale of the user of the window identified by tid.
		Locale l = getWindowManager().getWindow(tid).getUserInfo().getLocale();
		res.setContentType("text/html; charset=utf-8");
		try {
			FormatLegend dialog = new FormatLegend(l, tid, channel, null, param);

			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();

			// change header
			ViewLogic v = viewLogic.getViewLogic("title");
			// The page title is localized through the window's NLS provider, keyed by
			// FormatLegend's class name.
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(FormatLegend.class.getName(), win.getNLSProvider()));
			}

			/*
			 * change help action
			 */
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// The help URL concatenates the jrd_servletPrefix parameter, "help" and the
				// dialog's help path.
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
						+ WRPTClientContext.getHelpPath(FormatLegend.class.getName()));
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
