/*
 * Answers a request to open the value selector dialog. After checkActionEnv, a ValueSelector is
 * built from an action environment and refreshed. An optional jrd_objdef parameter is parsed into
 * a ColumnValuesDef, and its string form is shown as the current selection. The title, terminal
 * and channel IDs also go into the view logic, and the template is written as UTF-8 HTML.
 * IOException, WRException and JSONException each lead to a logged error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.ValueSelector;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 *         
 * This action opens the Value Selector dialog
 */
public class OpenValueSelectorAction extends WRPTCAbstractAction 
{
	@Override
	public int doAction(ServletRequest req, ServletResponse res) 
	{
		try
		{
			// Must pass before Aparam and win are read below. Its failure returns an error page
			// without logging.
			checkActionEnv (req);
		}
		catch(WRException we)
		{
			return writeErrorPage (res, we);
		}
		
		// The jrd_objdef parameter is optional; when it is absent, valueStr stays null and no
		// selection is shown.
		String valueStr = (String) Aparam.getParameter("jrd_objdef");
		ColumnValuesDef valueDef = null;
		WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
		// Set before getWriter so that the writer encodes UTF-8.
		res.setContentType ("text/html; charset=utf-8");
		try
		{
			ValueSelector dialog = new ValueSelector(env);
			// populate display list...
			dialog.refresh ();
			Templates template = dialog.getTemplate ();
			ViewLogic viewLogic = dialog.getViewLogic ();
			// Parsing happens inside the try block so that a malformed definition is caught as a
			// JSONException below. It runs after the dialog is refreshed, so a parse error still
			// discards the dialog.
			if (valueStr != null)
				valueDef = ColumnValuesDef.parse(valueStr);
			
			ViewLogic v = viewLogic.getViewLogic("title");
			if(v != null) v.setValue (WRPTClientContext.getPageTitle (ValueSelector.class.getName(), win.getNLSProvider()));
			v = viewLogic.getViewLogic ("terminal");
			if (v != null) v.setValue (tid);
			v = viewLogic.getViewLogic ("channel");
			if (v != null) v.setValue (channel_id);
			// show selection
			v = viewLogic.getViewLogic ("valueDef");
			// Both checks are needed: the template may lack a valueDef slot, and valueDef stays
			// null when jrd_objdef was absent.
			if (v != null && valueDef != null)
				v.setValue (valueDef.toString());		
			
			TemplateAssembler.write (res.getWriter (), template, viewLogic);
		}
		catch (IOException e)
		{
			// Wraps the IOException with a fixed code before logging and rendering it.
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		catch(WRException we)
		{
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		catch(JSONException ex)
		{
			// A parse failure of jrd_objdef gets its own fixed code, distinct from the I/O one,
			// and is logged and rendered the same way.
			WRException we = new WRException(196610, ex);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		return 0;
	}
}
