/*
 * Renders the label properties dialog for the component named by jrd_comp and keeps the dialog
 * object in the report window under FIELDDIALOG. The page gets a localized title and a help link
 * made from the servlet prefix, the literal help, and the dialog's help path. The template is then
 * written as UTF-8 HTML, with failures logged and shown as error pages.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.LabelProperties;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenLabelPropertiesAction extends WRPTCAbstractAction {

	/**
	 * Processing for <b>OpenLabelPropertiesAction</b> action.
	 *
	 * @param req A @linkplain ServletRequest object being sent to this servlet.
	 * @param res A @linkplain ServletResponse object being sent to this servlet.
	 * @return SUCCESS or EXCEPTION
	 */
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			this.checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorPage(res, we);
		}

		res.setContentType("text/html; charset=utf-8");
		LabelProperties dialog;
		Templates T;
		ViewLogic V, v;

		// The component name is read from reqParams rather than Aparam, and a null name is passed
		// to the dialog as it is.
		String compName = (String) reqParams.get("jrd_comp");
		try {
			dialog = new LabelProperties(this.locale, this.tid, this.channel_id, null, compName);
			// The dialog is stored before its template is read, so it stays in the window even if
			// a later step fails.
			win.putObject(FIELDDIALOG, dialog);
			T = dialog.getTemplate();
			V = dialog.getViewLogic();

			v = V.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(LabelProperties.class.getName(), win.getNLSProvider()));
			}
			v = V.getViewLogic("help");
			if (v != null) {
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help" + WRPTClientContext.getHelpPath(LabelProperties.class.getName()));
			}
			TemplateAssembler.write(res.getWriter(), T, V);
			return 0;
		} catch (IOException e) {
			// Write failures in this action use error code 65537.
			WRException we = new WRException(65537, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (RuntimeException e) {
			WRException we = new WRException(131074, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
	}

}
