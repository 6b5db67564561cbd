/*
 * Answers a request to open the table detail properties dialog with its HTML. Once checkActionEnv
 * passes, the window and channel IDs, the jrd_comp component name and the window user's locale
 * build a TableFooterProperties dialog. Its view logic gets a localized title and a help link, and
 * TemplateAssembler writes the template to the response. Any failure returns the result of
 * writeErrorPage instead of 0.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.TableFooterProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 *         This action opens the Properties for Table Details dialog
 */
public final class OpenTableDetailPropertiesAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		int err = 0;
		try {
			// Must run first, because the inherited state used below (reqParams, win, Aparam) is
			// read only after this returns without throwing. A failure here goes to the error page
			// without being logged.
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorPage(res, we);
		}
		ID terminalId = getWindowID();
		ID channelId = getChannelID();
		String componentName = (String) reqParams.get("jrd_comp");
		// need the locale to instantiate the dialog
		Locale locale = getWindowManager().getWindow(terminalId).getUserInfo().getLocale();
		// Set before getWriter is called, because a servlet response only applies the charset if
		// it is set before the writer is obtained.
		res.setContentType("text/html; charset=utf-8");
		try {
			// create and return the dialog to the client
			TableFooterProperties dialog = new TableFooterProperties(locale, terminalId, channelId, null, componentName);
			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();
			// A null slot means the template has no title field, so the value is skipped.
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) 
			{
				// The title key is a fully qualified class name given as a string, resolved with
				// the window's NLS provider.
				v.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.dialog.TableDetailProperties", win.getNLSProvider()));
			}
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// The help link is the jrd_servletPrefix parameter, then "help", then the help
				// path, with no separator added: prefix P and path H give P + "help" + H.
				v.setValue(Aparam.getParameter("jrd_servletPrefix")+"help"+ WRPTClientContext.getHelpPath("com.mirevo.web.modules.webreport.client.ui.dialog.TableDetailProperties"));
			}
			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} catch (IOException e) {
			// Wraps the I/O failure in a WRException with a fixed code so that the log and the
			// error page carry the same error.
			err = 131073;
			WRException we = new WRException(err, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		// 0 means success; every failure path returns the result of writeErrorPage instead.
		return 0;
	}
}
