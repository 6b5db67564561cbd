/*
 * Answers a request to open the table properties dialog. It checks the action environment, gathers
 * the window and channel IDs, the jrd_comp component name and the user's locale, and builds a
 * TableProperties dialog from them. The dialog's template is filled with a localized title and a
 * help link when those slots exist, then written as UTF-8 HTML. Every error ends in
 * writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.TableProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 *         This action opens the Properties for Table dialog
 */
public final class OpenTablePropertiesAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		int err = 0;
		try {
			// Guards all later reads of inherited request state. On failure the error page is
			// written without a log entry.
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorPage(res, we);
		}
		ID terminalId = getWindowID();
		ID channelId = getChannelID();
		String componentName = (String) reqParams.get("jrd_comp");
		// need the locale to instantiate the dialog
		Locale locale = getWindowManager().getWindow(terminalId).getUserInfo().getLocale();
		// Called before res.getWriter() so the writer encodes in UTF-8.
		res.setContentType("text/html; charset=utf-8");
		try {
			// create and return the dialog to the client
			TableProperties dialog = new TableProperties(locale, terminalId, channelId, null, componentName);
			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();
			// A null view logic means the template has no such slot, and that value is skipped.
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) 
			{
				v.setValue(WRPTClientContext.getPageTitle(TableProperties.class.getName(), win.getNLSProvider()));
			}
			
			v = viewLogic.getViewLogic("help");
			if (v != null) 
			{
				// The help URL concatenates the jrd_servletPrefix parameter, "help" and the
				// TableProperties help path, with nothing in between.
				v.setValue(Aparam.getParameter("jrd_servletPrefix")+"help"+ WRPTClientContext.getHelpPath(TableProperties.class.getName()));
			}
			

			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} catch (IOException e) {
			// A fixed code wraps the IOException into a WRException, which is logged and then
			// rendered as the error page.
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
