/*
 * Renders an EditAdditionalValue dialog as an HTML page. After the environment check it builds the
 * dialog over a WRPTCActionEnvImpl, refreshes it and fills the optional title slot with the
 * localized page title. It then writes the assembled template, and every failure is logged and
 * returned through writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.wizard.EditAdditionalValue;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class EditAdditionalValueAction extends WRPTCAbstractAction {
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }

        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
        // The content type and its charset are set before getWriter is called, which the servlet
        // API requires for the charset to take effect.
        res.setContentType("text/html; charset=utf-8");
        try {
            EditAdditionalValue dialog = new EditAdditionalValue(env);
            dialog.refresh();
            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            // The title slot is optional, and a template without it is written unchanged.
            ViewLogic titleLogic = viewLogic.getViewLogic("title");
            if (titleLogic != null) {
                String title = WRPTClientContext.getPageTitle(EditAdditionalValue.class.getName(), win.getNLSProvider());
                titleLogic.setValue(title);
            }

            TemplateAssembler.write(res.getWriter(), template, viewLogic);
            return 0;
        } catch (IOException e) {
            WRException we = new WRException(131073, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
    }
}
