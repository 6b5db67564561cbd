/*
 * Answers a request to open the table header properties dialog. After checkActionEnv succeeds, it
 * builds a TableHeaderProperties dialog from the window ID, channel ID, jrd_comp component name
 * and user locale. It fills the optional title and help slots keyed by TableHeaderProperties'
 * class name and streams the assembled template as UTF-8 HTML. It returns 0, or the result of
 * writeErrorPage on any error.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.TableHeaderProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 *         This action opens the Properties for Table Headers dialog
 */
public final class OpenTableHeaderPropertiesAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		int err = 0;
		try {
			// Runs before the inherited reqParams, win and Aparam are read. Its failure returns an
			// error page without logging.
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorPage(res, we);
		}
		ID terminalId = getWindowID();
		ID channelId = getChannelID();
		String componentName = (String) reqParams.get("jrd_comp");
		// need the locale to instantiate the dialog
		Locale locale = getWindowManager().getWindow(terminalId).getUserInfo().getLocale();
		// Must precede getWriter, otherwise the charset would not apply to the writer.
		res.setContentType("text/html; charset=utf-8");
		try {
			// create and return the dialog to the client
			TableHeaderProperties dialog = new TableHeaderProperties(locale, terminalId, channelId, null, componentName);
			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();
			// Each slot is optional: getViewLogic returns null when the template lacks it, and
			// that value is then left unset.
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) 
			{
				v.setValue(WRPTClientContext.getPageTitle(TableHeaderProperties.class.getName(), win.getNLSProvider()));
			}
			
			v = viewLogic.getViewLogic("help");
			if (v != null) 
			{
				// Builds prefix + "help" + help path; with prefix P and path H the result is P +
				// "help" + H.
				v.setValue(Aparam.getParameter("jrd_servletPrefix")+"help"+ WRPTClientContext.getHelpPath(TableHeaderProperties.class.getName()));
			}

			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} catch (IOException e) {
			// Converts the I/O error into a WRException with a fixed code so that it is logged and
			// reported like other WRExceptions.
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
