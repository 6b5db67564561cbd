/*
 * Renders the filter dialog page as UTF-8 HTML for the current window and channel. After
 * checkActionEnv, doAction builds and refreshes a DialogFilter from a WRPTCActionEnvImpl over the
 * inherited window and parameters. It fills the title, terminal and channel view logics where the
 * template has them and writes the assembled template. Load and write errors are logged and
 * answered with writeErrorPage; 0 means success.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.DialogFilter;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenDialogFilterAction extends WRPTCAbstractAction {
	public OpenDialogFilterAction() {
		super();
	}

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
	    try {
	        // A failure here is answered before the environment is built, and it is not logged.
	        checkActionEnv(req);
	    } catch (WRException we) {
	        return writeErrorPage(res, we);
	    }
	    WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
		
		// Step 4. set the content-type for the response
		res.setContentType("text/html; charset=utf-8");

		try { // Step 5. Load filter dialog page template
			DialogFilter df = new DialogFilter(env);
		    df.refresh();
			
            Templates template = df.getTemplate();
            ViewLogic vl = df.getViewLogic();

			// Set values to Add ViewLogics
			ViewLogic v = vl.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(DialogFilter.class.getName(), win.getNLSProvider()));
			}

			v = vl.getViewLogic("terminal");

			if (v != null)
				v.setValue(tid);

			v = vl.getViewLogic("channel");

			if (v != null)
				v.setValue(channel_id);
		    
			// Append values to Assemble the template
			
			TemplateAssembler.write(res.getWriter(), template, vl);

			return 0;
		} catch (IOException e) {			
			// Write failures are wrapped so that the logged WRException keeps the IOException as
			// its cause.
			WRException we = new WRException(131073, e);
			Logger.logE(we);			 
		    return writeErrorPage(res, we);
		}catch(WRException we){
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
	}
}
