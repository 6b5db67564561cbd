/*
 * Answers a request to open the table footer properties dialog. The request is checked first, then
 * the window and channel IDs, the jrd_comp component and the user's locale build a
 * TableFooterProperties dialog. Its title and help slots are filled using that class's name, and
 * the assembled template is written as UTF-8 HTML. Errors are turned into an error page.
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

public final class OpenTableFooterPropertiesAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) 
	{
		int err = 0;
		try 
		{
			// Must come before any use of the inherited reqParams, win or Aparam. A failure here
			// is not logged, unlike the failures further down.
			checkActionEnv(req);
		} 
		catch (WRException we) 
		{
			return writeErrorPage(res, we);
		}
		ID terminalId = getWindowID();
		ID channelId = getChannelID();
		String componentName = (String) reqParams.get("jrd_comp");
		// need the locale to instantiate the dialog
		Locale locale = getWindowManager().getWindow(terminalId).getUserInfo().getLocale();
		// Set before res.getWriter() so that the UTF-8 charset applies to the writer.
		res.setContentType("text/html; charset=utf-8");
		try 
		{
			// create and return the dialog to the client
			TableFooterProperties dialog = new TableFooterProperties(locale, terminalId, channelId, null, componentName);
			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) 
			{
				// Using the class literal's name as the key keeps the title lookup tied to the
				// dialog class that is actually built.
				v.setValue(WRPTClientContext.getPageTitle(TableFooterProperties.class.getName(), win.getNLSProvider()));
			}
			
			// Missing slots (null) are skipped, so a template without a help field still renders.
			v = viewLogic.getViewLogic("help");
			if (v != null) 
			{
				// Concatenation without separators: prefix P and help path H give P + "help" + H.
				v.setValue(Aparam.getParameter("jrd_servletPrefix")+"help"+ WRPTClientContext.getHelpPath(TableFooterProperties.class.getName()));
			}
			
			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} 
		catch (IOException e) 
		{
			// An IOException from getWriter or write becomes a WRException with a fixed code,
			// which is logged before the error page is written.
			err = 131073;
			WRException we = new WRException(err, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} 
		catch (WRException we) 
		{
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		
		return 0;
	}
}
