/*
 * Renders the table Dc2Gc dialog page as UTF-8 HTML. After checkActionEnv, doAction wraps the
 * inherited window and parameters in a WRPTCActionEnvImpl and builds and refreshes a
 * TableDc2GcDialog from it. It then fills the title, terminal, channel, compName and colIndex view
 * logics before writing the template. Load and write errors are logged and returned through
 * writeErrorPage; 0 signals success.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.TableDc2GcDialog;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenDc2GcDialogAction extends WRPTCAbstractAction {
	public OpenDc2GcDialogAction() {
		super();
	}

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		// fill attributes which is needed for this Action
        try {
            // If this fails, the error page is returned without logging, and no environment is
            // built and no parameter is read.
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }

		WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
		String compName = (String)Aparam.getParameter("jrd_comp");
		// jrd_comp and jrd_cidx are kept as raw strings and placed in the page unchanged; neither
		// is checked here.
		String colIndex = (String)Aparam.getParameter("jrd_cidx");
		
		// Step 1. set the content-type for the response
		res.setContentType("text/html; charset=utf-8");

		try { // Step 2. Load Table Dc2Gc Dialog page template
			TableDc2GcDialog dialog = new TableDc2GcDialog(env);
			// The template and view logics are taken from the dialog only after refresh has run.
			dialog.refresh();

			Templates template = dialog.getTemplate();
			ViewLogic vl = dialog.getViewLogic();

			// Step 3. Set values to ViewLogics
			ViewLogic v = vl.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(TableDc2GcDialog.class.getName(), win.getNLSProvider()));
			}

			// The inherited tid and channel_id go into the page as the terminal and channel
			// values, and each is set only when the template has that slot.
			v = vl.getViewLogic("terminal");
			if (v != null)
				v.setValue(tid);

			v = vl.getViewLogic("channel");

			if (v != null)
				v.setValue(channel_id);	
			
			v = vl.getViewLogic("compName");
			if(v != null)
				v.setValue(compName);
			
			v = vl.getViewLogic("colIndex");
			if(v != null)
				v.setValue(colIndex);
			
			// Step 4. Append values to Assemble the template			
			TemplateAssembler.write(res.getWriter(), template, vl);

			// Step 5. return success
			return 0;
		} catch (IOException e) {			
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}catch(WRException we){
			Logger.logE(we);
			return writeErrorPage(res, we);
		}			
	}
}
