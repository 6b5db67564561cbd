/*
 * Renders the measure-base dialog as an HTML page in the same steps as the measure action, but
 * without the measure slot. It checks the request, builds and refreshes a MeasureBaseDialog over
 * an environment made from win and Aparam, fills the title, terminal and channel slots, and writes
 * the template. Success returns 0; every failure returns the result of writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.MeasureBaseDialog;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenMeasureBaseAction extends WRPTCAbstractAction {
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
            MeasureBaseDialog dialog = new MeasureBaseDialog(env);
            // The template and view logic are read only after refresh, so the slots below are set
            // on the refreshed dialog.
            dialog.refresh();

            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic v = viewLogic.getViewLogic("title");
            if (v != null)
                v.setValue(WRPTClientContext.getPageTitle(MeasureBaseDialog.class.getName(), win.getNLSProvider()));

            v = viewLogic.getViewLogic("terminal");
            if (v != null)
                v.setValue(tid);

            v = viewLogic.getViewLogic("channel");
            if (v != null)
                v.setValue(channel_id);

            TemplateAssembler.write(res.getWriter(), template, viewLogic);
            return 0;
        } catch (java.io.IOException e) {
            WRException we = new WRException(131073, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
    }
}
