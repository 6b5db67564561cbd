/*
 * Renders the parameter field properties dialog for one component. After the environment check it
 * resolves the window and channel IDs, reads jrd_comp from reqParams, and takes the locale from
 * the user of the window found through the window manager. That local locale is used both for the
 * ParamFieldProperties constructor and for the client dictionary slot. The title, help and dict
 * slots are filled and the template is written; success returns 0, and failures return the result
 * of writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.ParamFieldProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenParamFieldPropertiesAction extends WRPTCAbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        // This is set only on the IO failure path, to 131073.
        int err = 0;

        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }
        ID terminalId = getWindowID();
        ID channelId = getChannelID();
        String componentName = (String) reqParams.get("jrd_comp");
        // The window is looked up by terminalId through the window manager. This local locale,
        // rather than any field, is the one passed on below.
        Locale locale = getWindowManager().getWindow(terminalId).getUserInfo().getLocale();

        res.setContentType("text/html; charset=utf-8");
        try {
            ParamFieldProperties dialog = new ParamFieldProperties(locale,
                    terminalId, channelId, null, componentName);
            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic v = viewLogic.getViewLogic("title");
            if (v != null) {
                v.setValue(WRPTClientContext.getPageTitle(ParamFieldProperties.class.getName(), win.getNLSProvider()));
            }
            v = viewLogic.getViewLogic("help");
            if (v != null) {
                // The help URL is the servlet prefix, then "help", then the dialog's help path.
                v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help" + WRPTClientContext.getHelpPath(ParamFieldProperties.class.getName()));
            }
            v = viewLogic.getViewLogic("dict");
            if (v != null) {
                v.setValue(ClientContext.getInstance().getDict(locale).toString());
            }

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
