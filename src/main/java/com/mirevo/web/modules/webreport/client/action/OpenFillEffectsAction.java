/*
 * Renders the fill effects dialog. After the environment check it builds a FillEffects from a
 * WRPTCActionEnvImpl over win and Aparam and refreshes it. It then sets the title, terminal and
 * channel slots of its view logic and writes the assembled template as UTF-8 HTML. An IOException
 * is wrapped in a WRException; that and any other WRException are logged and reported through
 * writeErrorPage, whose result replaces the 0 returned on success.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.FillEffects;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenFillEffectsAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {

		try {
			checkActionEnv(req);
		}
		catch (WRException we) {
			return writeErrorPage(res, we);
		}

		WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

		res.setContentType("text/html; charset=utf-8");

		try {
			FillEffects dialog = new FillEffects(env);
			// refresh() runs before the template and view logic are read, and the slots set below
			// come after it.
			dialog.refresh();

			Templates T = dialog.getTemplate();
			ViewLogic V = dialog.getViewLogic();
			ViewLogic v = V.getViewLogic("title");
			if (v != null) {
				// The title is keyed by the dialog's fully qualified class name and localized with
				// win's NLS provider.
				v.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.dialog.FillEffects", win.getNLSProvider()));
			}

			v = V.getViewLogic("terminal");
			if (v != null) {
				v.setValue(tid);
			}
			v = V.getViewLogic("channel");
			if (v != null) {
				v.setValue(channel_id);
			}

			TemplateAssembler.write(res.getWriter(), T, V);
			return 0;
		}
		catch (IOException e) {
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
	}
}
