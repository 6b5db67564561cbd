/*
 * Renders the footer properties dialog as a UTF-8 HTML page. After the action environment check,
 * the window ID, the channel ID, the jrd_comp request value and the window user's locale go to the
 * FooterProperties constructor. Its title node gets the localized page title and its help node
 * gets a help URL. TemplateAssembler then writes the template with that view logic to the
 * response, and any IOException or WRException becomes a logged error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.FooterProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFooterPropertiesAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		int err = 0;

		try {
			// Nothing else runs when the check fails; the error page is returned right away.
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorPage(res, we);
		}

		ID tid = getWindowID();
		ID channel = getChannelID();
		// The jrd_comp value is passed unchanged as the last constructor argument.
		String param = (String) reqParams.get("jrd_comp");

		Locale l = getWindowManager().getWindow(tid).getUserInfo().getLocale();

		// The content type is set before the writer is obtained, so the UTF-8 charset applies to
		// the output.
		res.setContentType("text/html; charset=utf-8");
		try {
			FooterProperties dialog = new FooterProperties(l, tid, channel, null, param);

			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();

			// change header
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(FooterProperties.class.getName(), win.getNLSProvider()));
			}


			/*
             * change help action
             */
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// The help URL is built from the jrd_servletPrefix parameter, the literal "help"
				// and FooterProperties' help path, joined with no separator added.
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
						+ WRPTClientContext.getHelpPath(FooterProperties.class.getName()));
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
