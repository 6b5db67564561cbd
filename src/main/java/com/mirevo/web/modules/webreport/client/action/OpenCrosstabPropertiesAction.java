/*
 * Renders the crosstab properties dialog page as UTF-8 HTML for the report window named by the
 * request. After checkActionEnv has run, doAction looks up the window and takes the user's locale
 * from it. It builds a CrosstabProperties dialog from the window ID, the channel ID and the
 * jrd_comp component name, fills the title and help view logics, and streams the assembled
 * template to the response. Every failure ends in writeErrorPage, whose value is returned; success
 * returns 0.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.WindowManager;
import com.mirevo.web.modules.webreport.client.ui.dialog.CrosstabProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenCrosstabPropertiesAction extends WRPTCAbstractAction {
    public OpenCrosstabPropertiesAction() {
        super();
    }

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        // Fill attributes which is needed for this Action.
        try {
            // Must run before the window, channel and parameters are read below. A failure here
            // goes straight to the error page and, unlike the later failures, is not logged.
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }
      
        int err = 0;

        // Step 1. Check the value of the parameters
        ID wId = getWindowID();
        ID cId = getChannelID();
        // The component name is handed to the dialog exactly as read, with no null check.
        String componentName = (String) reqParams.get("jrd_comp");
        // Step 2. Set the content-type for the response
        res.setContentType("text/html; charset=utf-8");

        // Step 3. Checks if the window exists.
        WindowManager wm = getWindowManager();
        ReportWindow win = wm.getWindow(wId);

        // Without a window there is no locale or NLS provider for the steps below, so the request
        // stops here with a logged error before any template work.
        if (win == null) {
            WRException we = new WRException(524291);

            Logger.logE(we);
            return writeErrorPage(res, we);
        }
        Locale locale = win.getUserInfo().getLocale();

        try {
            Templates template;
            // Load CrosstabProperties dialog page template.
            
            CrosstabProperties dialog = new CrosstabProperties(locale, wId, cId, null,
                    componentName);
            template = dialog.getTemplate();
            // Set values to Add ViewLogics
            ViewLogic vl = dialog.getViewLogic();
            // Each view logic slot is optional in the template, so a slot that is absent is
            // skipped rather than treated as an error.
            ViewLogic v = vl.getViewLogic("title");

            if (v != null) {
                v.setValue(WRPTClientContext.getPageTitle(CrosstabProperties.class.getName(), win
                        .getNLSProvider()));
            }
            v = vl.getViewLogic("help");

            // The help URL joins the jrd_servletPrefix parameter, the literal "help" and the
            // dialog's help path. For example, prefix "/jrd/" and path "/x.html" give
            // "/jrd/help/x.html".
            if (v != null) {
                v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
                        + WRPTClientContext.getHelpPath(CrosstabProperties.class.getName()));
            }
            // Append values to Assemble the template.
            TemplateAssembler.write(res.getWriter(), template, vl);

            return 0;
        } catch (IOException e) {
            // An I/O failure while writing is wrapped with its cause and logged, so both catch
            // branches end the same way, through writeErrorPage.
            err = 131073;

            WRException we = new WRException(err, e);

            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorPage(res, we);
        }

        // Return Type
        //
        // 1. 0: Success
        // 2. nonzero: Error
        //        
    }
}
