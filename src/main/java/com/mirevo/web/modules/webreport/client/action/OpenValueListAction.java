/*
 * Answers a request to open the value list dialog. Once checkActionEnv passes, a ValueListDialog
 * is built from an action environment over the window and request parameters and refreshed. Its
 * view logic then gets a localized title and the terminal and channel IDs before the template is
 * written as UTF-8 HTML. Failures return the result of writeErrorPage instead of 0.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.ValueListDialog;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 *         This action opens the Value List dialog
 */
public class OpenValueListAction extends WRPTCAbstractAction
{
	@Override
	public int doAction(ServletRequest req, ServletResponse res) 
	{
		try
		{
			// Must succeed before win and Aparam are used to build the environment. A failure here
			// is not logged.
			checkActionEnv (req);
		}
		catch (WRException we)
		{
			return writeErrorPage (res, we);
		}
		WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
  
		// Must precede getWriter for the charset to apply.
		res.setContentType ("text/html; charset=utf-8");
		try
		{
			ValueListDialog dialog = new ValueListDialog(env);
			// populate display list...
			dialog.refresh ();
			// The template and view logic are read after refresh has populated the dialog.
			Templates template = dialog.getTemplate ();
			ViewLogic viewLogic = dialog.getViewLogic ();
			ViewLogic v = viewLogic.getViewLogic("title");
			// Each slot is optional; a null view logic means the template lacks it, and the value
			// is skipped.
			if(v != null) v.setValue (WRPTClientContext.getPageTitle (ValueListDialog.class.getName(), win.getNLSProvider()));
			v = viewLogic.getViewLogic ("terminal");
			if (v != null) v.setValue (tid);
			v = viewLogic.getViewLogic ("channel");
			if (v != null) v.setValue (channel_id);
			TemplateAssembler.write (res.getWriter (), template, viewLogic);
		}
		catch (IOException e)
		{
			// The I/O error is wrapped in a WRException with a fixed code, logged, and turned into
			// the error page.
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
