/*
 * Renders the media properties dialog for one component. After the environment check it resolves
 * the window and channel IDs and reads the component name from jrd_comp in reqParams. It takes the
 * locale from the user of the window found by that window ID, then builds MediaProperties directly
 * from those values with no refresh call. The title and help slots are filled before the template
 * is written; success returns 0 and failures return the result of writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.MediaProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenMediaPropertiesAction extends WRPTCAbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        // This holds an error code only on the IO failure path.
        int err = 0;

        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }
        ID terminalId = getWindowID();
        ID channelId = getChannelID();
        String componentName = (String) reqParams.get("jrd_comp");
        Locale locale = getWindowManager().getWindow(terminalId).getUserInfo().getLocale();

        res.setContentType("text/html; charset=utf-8");
        try {
            MediaProperties dialog = new MediaProperties(locale, terminalId, channelId, null, componentName);
            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic v = viewLogic.getViewLogic("title");
            if (v != null)
                v.setValue(WRPTClientContext.getPageTitle(MediaProperties.class.getName(), win.getNLSProvider()));

            v = viewLogic.getViewLogic("help");
            // The help URL is the servlet prefix, then the literal "help", then the dialog's help
            // path. For example, a prefix "/app/" and a path "/media.html" give
            // "/app/help/media.html".
            if (v != null)
                v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help" + WRPTClientContext.getHelpPath(MediaProperties.class.getName()));

            TemplateAssembler.write(res.getWriter(), template, viewLogic);
            return 0;
        } catch (java.io.IOException e) {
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
