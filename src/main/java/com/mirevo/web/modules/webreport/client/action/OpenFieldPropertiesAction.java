/*
 * Renders the field-properties dialog for the component named by the jrd_comp request parameter.
 * Unlike the sibling actions, it reads that name from reqParams and builds FieldProperties
 * directly from locale, tid and channel_id with no refresh call. It fills only the title and help
 * slots before writing the template. I/O failures, WRExceptions and any RuntimeException are each
 * logged and turned into an error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.FieldProperties;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFieldPropertiesAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		}
		catch (WRException we) {
			return writeErrorPage(res, we);
		}

		res.setContentType("text/html; charset=utf-8");

		// A missing jrd_comp gives a null compName, which is passed on to FieldProperties
		// unchanged.
		String compName = (String) reqParams.get("jrd_comp");
		try {
			FieldProperties dialog = new FieldProperties(locale, tid, channel_id, null, compName, true);
			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(FieldProperties.class.getName(), win.getNLSProvider()));
			}

			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// The help link is plain concatenation of the jrd_servletPrefix parameter, the
				// text "help" and the dialog's help path. For example, prefix "/app/" and path
				// "/fp.html" give "/app/help/fp.html".
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help" + WRPTClientContext.getHelpPath(FieldProperties.class.getName()));
			}

			TemplateAssembler.write(res.getWriter(), template, viewLogic);
			return 0;
		}
		catch (IOException e) {
			WRException we = new WRException(65537, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		catch (RuntimeException e) {
			WRException we = new WRException(131074, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
	}
}
