/*
 * Renders the navigation control properties dialog for the component named by jrd_comp. After the
 * environment check it builds NavigationControlProperties from the window user's locale, tid,
 * channel_id, the component name and an environment made from win and Aparam. It then fills the
 * title, help, terminal, channel and NLSDict slots and writes the template. Unlike the measure
 * actions, it makes no refresh call before reading the template. Success returns 0; failures
 * return the result of writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.NavigationControlProperties;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenNavigationControlPropertiesAction extends WRPTCAbstractAction {
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }
        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

        res.setContentType("text/html; charset=utf-8");
        try {
            String compName = (String) Aparam.getParameter("jrd_comp");
            NavigationControlProperties dialog = new NavigationControlProperties(win.getUserInfo().getLocale(), tid, channel_id, null, compName, env);

            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic v = viewLogic.getViewLogic("title");
            if (v != null)
                v.setValue(WRPTClientContext.getPageTitle(NavigationControlProperties.class.getName(), win.getNLSProvider()));

            v = viewLogic.getViewLogic("help");
            if (v != null)
                v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help" + WRPTClientContext.getHelpPath(NavigationControlProperties.class.getName()));

            v = viewLogic.getViewLogic("terminal");
            if (v != null)
                v.setValue(tid);

            v = viewLogic.getViewLogic("channel");
            if (v != null)
                v.setValue(channel_id);

            v = viewLogic.getViewLogic("NLSDict");
            if (v != null)
                v.setValue(win.getDictionary());

            TemplateAssembler.write(res.getWriter(), template, viewLogic);
            return 0;
        } catch (java.io.IOException e) {
            // An IO failure while writing the page maps to error 131073 and is logged.
            WRException we = new WRException(131073, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
    }
}
