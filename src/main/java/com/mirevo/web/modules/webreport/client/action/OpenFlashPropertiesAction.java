/*
 * Renders the flash properties dialog as a UTF-8 HTML page. Once the action environment check
 * passes, the window ID, the channel ID, the jrd_comp request value and the window user's locale
 * feed the FlashProperties constructor. The dialog's title and help nodes are then filled, and
 * TemplateAssembler writes the template with its view logic to the response. Any IOException or
 * WRException is logged and turned into the error page, and success returns 0.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.FlashProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFlashPropertiesAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		int err = 0;

		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorPage(res, we);
		}

		ID tid = getWindowID();
		ID channel = getChannelID();
		String param = (String) reqParams.get("jrd_comp");

		// The locale comes from the user of the window identified by tid, so the dialog is built
		// for that user's locale.
		Locale l = getWindowManager().getWindow(tid).getUserInfo().getLocale();

		res.setContentType("text/html; charset=utf-8");
		try {
			FlashProperties dialog = new FlashProperties(l, tid, channel, null, param);

			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();

			// change header
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(FlashProperties.class.getName(), win.getNLSProvider()));
			}

			/*
			 * change help action
			 */
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// The help link is the servlet prefix, then "help", then the class's help path;
				// with prefix "/wr/" and help path "/flash.html" it becomes "/wr/help/flash.html".
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
						+ WRPTClientContext.getHelpPath(FlashProperties.class.getName()));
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
