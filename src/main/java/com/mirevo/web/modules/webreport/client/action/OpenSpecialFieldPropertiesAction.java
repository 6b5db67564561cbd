/*
 * Renders the properties dialog for the special field named in jrd_comp. Unlike the actions that
 * use an action environment, it passes the window id, channel id and user locale straight to the
 * SpecialFieldProperties constructor. It then takes the template and view logic from that dialog,
 * fills the optional title and help slots, and writes the page. IO errors are wrapped with code
 * 131073; every error is logged and answered with writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.SpecialFieldProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Handle request to open properties for a special field.
 * Result: Properties Dialog
 * <ul>
 * <li><b><code>0</code></b> - success
 * <li><b><code>"131073"</code></b> - IO transport error
 * </ul>
 */
public final class OpenSpecialFieldPropertiesAction extends WRPTCAbstractAction {
    /**
     * @param req client HTTP request
     * @param res server HTTP response
     * @return action execution result
     */
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        int err = 0;

        try {
            // A failed check returns the error page before the IDs and locale are read.
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }

        // Both IDs come from base-class getters and go into the dialog constructor; no terminal or
        // channel slot is set here.
        ID terminalId = getWindowID();
        ID channelId = getChannelID();

        String componentName = (String) reqParams.get("jrd_comp");
        // This local locale is taken from the user of the window with terminalId, and it hides any
        // inherited locale field for the rest of the method.
        Locale locale = getWindowManager().getWindow(terminalId).getUserInfo().getLocale();

        res.setContentType("text/html; charset=utf-8");

        try {
            SpecialFieldProperties dialog = new SpecialFieldProperties(
                    locale,
                    terminalId,
                    channelId,
                    null,
                    componentName
            );

            // The template and view logic are read straight from the constructed dialog, with no
            // refresh call before them.
            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();
            ViewLogic v = viewLogic.getViewLogic("title");

            if (v != null) {
                v.setValue(WRPTClientContext.getPageTitle(SpecialFieldProperties.class.getName(), win.getNLSProvider()));
            }

            v = viewLogic.getViewLogic("help");

            if (v != null) {
                // Help link: servlet prefix, then "help", then the dialog's help path.
                v.setValue(Aparam.getParameter("jrd_servletPrefix") +
                        "help" +
                        WRPTClientContext.getHelpPath(SpecialFieldProperties.class.getName()));
            }

            TemplateAssembler.write(res.getWriter(), template, viewLogic);

            return 0;
        } catch (IOException e) {
            // err is only set here, to give the wrapped exception its code.
            err = 131073;
            WRException we = new WRException(err, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
    }
}
