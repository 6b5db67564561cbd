/*
 * Renders the parameter control properties dialog for the component named by jrd_comp. After the
 * environment check it builds ParamControlProperties, with no refresh call, from the window user's
 * locale, tid, channel_id, the component name and an environment made from win and Aparam. It then
 * fills the title, help, terminal, channel, the window dictionary and the client dictionary for
 * the locale field, and writes the template. Success returns 0. Failures after the check are
 * logged where caught and end in writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.ParamControlProperties;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenParamControlPropertiesAction extends WRPTCAbstractAction {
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
            ParamControlProperties dialog = new ParamControlProperties(win.getUserInfo().getLocale(), tid, channel_id, null, compName, env);

            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic v = viewLogic.getViewLogic("title");
            if (v != null)
                v.setValue(WRPTClientContext.getPageTitle(ParamControlProperties.class.getName(), win.getNLSProvider()));

            v = viewLogic.getViewLogic("help");
            if (v != null)
                v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help" + WRPTClientContext.getHelpPath(ParamControlProperties.class.getName()));

            v = viewLogic.getViewLogic("terminal");
            if (v != null)
                v.setValue(tid);

            v = viewLogic.getViewLogic("channel");
            if (v != null)
                v.setValue(channel_id);

            v = viewLogic.getViewLogic("NLSDict");
            // Two dictionaries are sent: NLSDict gets the window's dictionary object, and dict
            // gets the string form of the client dictionary for locale.
            if (v != null)
                v.setValue(win.getDictionary());

            v = viewLogic.getViewLogic("dict");
            if (v != null)
                v.setValue(ClientContext.getInstance().getDict(locale).toString());

            TemplateAssembler.write(res.getWriter(), template, viewLogic);
            return 0;
        } catch (java.io.IOException e) {
            // Writer failures map to code 131073. Any other WRException from the dialog calls is
            // logged unchanged.
            WRException we = new WRException(131073, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
    }
}
