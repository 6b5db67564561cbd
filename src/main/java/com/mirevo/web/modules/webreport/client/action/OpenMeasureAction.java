/*
 * Renders the measure dialog as an HTML page. After checkActionEnv accepts the request, it builds
 * a MeasureDialog over an environment made from win and Aparam and refreshes it. It then copies
 * the title, terminal, channel and the raw jrd_objdef string into named view-logic slots and
 * streams the template to the response writer. Success returns 0; every failure returns whatever
 * writeErrorPage returns.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.MeasureDialog;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenMeasureAction extends WRPTCAbstractAction {
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        // The environment check runs before any field is used. If it fails, the request goes
        // straight to the error page without logging, unlike the later catches.
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }
        // The definition string goes unparsed into the "measure" slot below.
        String measureStr = (String) Aparam.getParameter("jrd_objdef");
        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

        // This is set before getWriter is called, so the writer encodes in UTF-8.
        res.setContentType("text/html; charset=utf-8");
        try {
            MeasureDialog dialog = new MeasureDialog(env);
            dialog.refresh();

            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic v = viewLogic.getViewLogic("title");
            // A slot is filled only when the template declares it, so a missing slot is skipped
            // rather than treated as an error.
            if (v != null)
                v.setValue(WRPTClientContext.getPageTitle(com.mirevo.web.modules.webreport.client.ui.common.MeasureDialog.class.getName(), win.getNLSProvider()));

            v = viewLogic.getViewLogic("terminal");
            if (v != null)
                v.setValue(tid);

            v = viewLogic.getViewLogic("channel");
            if (v != null)
                v.setValue(channel_id);

            v = viewLogic.getViewLogic("measure");
            if (v != null)
                v.setValue(measureStr);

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
