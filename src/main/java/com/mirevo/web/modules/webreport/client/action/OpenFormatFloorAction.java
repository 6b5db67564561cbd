package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.FormatFloor;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Renders the floor formatting dialog as a UTF-8 HTML page. After the action environment check
 * passes, the window and channel IDs, the jrd_comp request value and the window user's locale are
 * passed to FormatFloor. The dialog's title and help nodes are filled if the template defines
 * them, then TemplateAssembler writes the page. Errors from the dialog or the writer are logged
 * and turned into the error page.
 */
public final class OpenFormatFloorAction extends WRPTCAbstractAction {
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
		// The window is looked up by tid to get its user's locale for the dialog.
		Locale l = getWindowManager().getWindow(tid).getUserInfo().getLocale();
		// This comes before getWriter because the writer's encoding is fixed when it is obtained.
		res.setContentType("text/html; charset=utf-8");
		try {
			FormatFloor dialog = new FormatFloor(l, tid, channel, null, param);

			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();

			// change header
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) {
				// The title is looked up by FormatFloor's class name through the window's NLS
				// provider.
				v.setValue(WRPTClientContext.getPageTitle(FormatFloor.class.getName(), win.getNLSProvider()));
			}

			/*
			 * change help action
			 */
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// For prefix "/wr/" and help path "/floor.html", this yields
				// "/wr/help/floor.html".
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
						+ WRPTClientContext.getHelpPath(FormatFloor.class.getName()));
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
