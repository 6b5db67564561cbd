/*
 * Answers a request to open the tabular cell properties dialog. The environment is checked, then
 * the window and channel IDs, the jrd_comp component and the window user's locale construct a
 * TabularCellProperties dialog. Its title and help slots are filled from that class's name, and
 * TemplateAssembler writes the result as UTF-8 HTML. Failures return the result of writeErrorPage
 * instead of 0.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.TabularCellProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 *         This action opens the Properties for Tabular Cell dialog
 */
public final class OpenTabularCellPropertiesAction extends WRPTCAbstractAction 
{
	@Override
	public int doAction(ServletRequest req, ServletResponse res) 
	{
		int err = 0;
		try 
		{
			// Must succeed before the inherited reqParams, win and Aparam are used. Its failure is
			// not logged, unlike the later catches.
			checkActionEnv(req);
		} catch (WRException we) 
		{
			return writeErrorPage(res, we);
		}
		ID terminalId = getWindowID();
		ID channelId = getChannelID();
		String componentName = (String) reqParams.get("jrd_comp");
		// need the locale to instantiate the dialog
		Locale locale = getWindowManager().getWindow(terminalId).getUserInfo().getLocale();
		// Must be set before the writer is obtained for the UTF-8 charset to take effect.
		res.setContentType("text/html; charset=utf-8");
		try 
		{
			// create and return the dialog to the client
			TabularCellProperties dialog = new TabularCellProperties(locale, terminalId, channelId, null, componentName);
			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();
			// Slots missing from the template come back null and are skipped.
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) 
			{
				v.setValue(WRPTClientContext.getPageTitle(TabularCellProperties.class.getName(), win.getNLSProvider()));
			}
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// prefix + "help" + help path, joined without separators: P and H give P + "help"
				// + H.
				v.setValue(Aparam.getParameter("jrd_servletPrefix")+"help"+ WRPTClientContext.getHelpPath(TabularCellProperties.class.getName()));
			}
			
			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} 
		catch (IOException e) 
		{
			// Wraps I/O errors with a fixed code so they are logged and shown like any
			// WRException.
			err = 131073;
			WRException we = new WRException(err, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException we) 
		{
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		
		return 0;
	}
}
