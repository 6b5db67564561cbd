/*
 * Answers a request to open the tabular properties dialog. After checkActionEnv, the window and
 * channel IDs, the jrd_comp component name and the user's locale build a TabularProperties dialog.
 * Optional title and help slots in its view logic are filled using the TabularProperties class
 * name, and the template is streamed as UTF-8 HTML. Errors go through writeErrorPage, whose result
 * is returned.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.TabularProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 *         This action opens the Properties for Tabular dialog
 */
public final class OpenTabularPropertiesAction extends WRPTCAbstractAction 
{
	@Override
	public int doAction(ServletRequest req, ServletResponse res) 
	{
		int err = 0;
		try 
		{
			// Precondition for reading the inherited request state below. A failure returns an
			// error page without logging.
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
		// Set ahead of getWriter so that the charset reaches the writer.
		res.setContentType("text/html; charset=utf-8");
		try 
		{
			// create and return the dialog to the client
			TabularProperties dialog = new TabularProperties(locale, terminalId, channelId, null, componentName);
			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();
			// Each slot is filled only if the template defines it; a null result skips it.
			ViewLogic v = viewLogic.getViewLogic("title");
			if (v != null) 
			{
				v.setValue(WRPTClientContext.getPageTitle(TabularProperties.class.getName(), win.getNLSProvider()));
			}
			v = viewLogic.getViewLogic("help");
			if (v != null) {
				// Joins the jrd_servletPrefix parameter, "help" and the help path directly: P +
				// "help" + H.
				v.setValue(Aparam.getParameter("jrd_servletPrefix")+"help"+ WRPTClientContext.getHelpPath(TabularProperties.class.getName()));
			}
			
			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} 
		catch (IOException e) 
		{
			// A fixed code wraps the IOException, then the exception is logged and rendered.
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
