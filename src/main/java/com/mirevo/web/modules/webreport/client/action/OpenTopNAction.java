/*
 * Answers a request to open the Top N dialog. After checkActionEnv, an action environment built
 * from the window and request parameters drives a TopNDialog, which is refreshed before its
 * template is read. The view logic receives the main title, a series title and help link keyed by
 * the class name plus "_Series", and the terminal and channel IDs. The result is written as UTF-8
 * HTML, and errors become an error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.TopNDialog;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenTopNAction extends WRPTCAbstractAction
{

	@Override
	public int doAction(ServletRequest req, ServletResponse res) 
	{
		try
		{
			// Must pass before win and Aparam are wrapped into the environment below. Its failure
			// returns an error page without a log entry.
			checkActionEnv (req);
		}
		catch (WRException we)
		{
			return writeErrorPage (res, we);
		}
		// The dialog reads its context through this environment rather than through individual IDs
		// and a locale.
		WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

		// Set before getWriter so that the response writer uses UTF-8.
		res.setContentType ("text/html; charset=utf-8");
		try
		{
			
			TopNDialog dialog = new TopNDialog(env);
			// populate display list...
			dialog.refresh ();
			// The template and view logic are fetched only after refresh, so they reflect the
			// refreshed dialog.
			Templates template = dialog.getTemplate ();
			ViewLogic viewLogic = dialog.getViewLogic ();
			ViewLogic v = viewLogic.getViewLogic("title");
			if(v != null) v.setValue(WRPTClientContext.getPageTitle (TopNDialog.class.getName(), win.getNLSProvider()));			
			v = viewLogic.getViewLogic("title2");
			if(v != null) 
			{
				// The series section uses the class name plus "_Series" for both its title and its
				// help, e.g.
				// "com.mirevo.web.modules.webreport.client.ui.dialog.TopNDialog_Series".
				String title = WRPTClientContext.getPageTitle (TopNDialog.class.getName()+ "_Series", win.getNLSProvider()); 
				// trim strips leading and trailing whitespace from the localized series title
				// before it enters the template.
				v.setValue(title.trim());			
			}
			v = viewLogic.getViewLogic("help2");
			if (v != null)
			{
				// Uses the same "_Series" key as title2, so the series help matches the series
				// title: prefix + "help" + the series help path.
				v.setValue(Aparam.getParameter ("jrd_servletPrefix")+"help"+ WRPTClientContext.getHelpPath (TopNDialog.class.getName()+ "_Series"));
			}
			v = viewLogic.getViewLogic("terminal");
			// The terminal and channel IDs are placed into the template when it has slots for
			// them, and skipped otherwise.
			if(v != null) v.setValue(tid);
			v = viewLogic.getViewLogic("channel");
			if(v != null) v.setValue(channel_id);	
			
			TemplateAssembler.write (res.getWriter(), template, viewLogic);
		}
		catch (IOException e)
		{
			// The IOException is wrapped with a fixed code, logged and rendered like any other
			// WRException.
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		catch(WRException we)
		{
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		return 0;
	}
}
