package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportStyle;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.SplitCellProperties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Handle request for opening the split cell dialog.
 * Result HTML is produced from TemplateAssembler.Write and sent to client browser
 * Supported tresult:
 * <ul>
 * <li><b>0</b> - handled correctly (result HTML)</li>
 * <li><b>131073</b> - IOException when creating result HTML</li>
 * </ul>
 */
public class OpenSplitCellAction extends WRPTCAbstractAction {
    /**
     * Handle request for opening the split cell dialog.
     *
     * @param req client HTTP request
     * @param res server HTTP response
     * @return action result
     */
    @Override
    @SuppressWarnings("unchecked")
    public int doAction(ServletRequest req, ServletResponse res) {
        int err = 0;

        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }

        res.setContentType("text/html; charset=utf-8");

        try {
            WebReportService ws = getWebReportService();
            Result result = ws.getSupportedReportStyles();

            if (!result.isOK()) {
                WRException we = result.getException();
                Logger.logE(we);
                return writeErrorPage(res, we);
            }

            Collection<ReportStyle> styles = (Collection<ReportStyle>) result.getResultObject();

            win.putObject(Tools.parseID("styles"), styles);// The collection object for the styles list.

            SplitCellProperties dialog = new SplitCellProperties(new WRPTCActionEnvImpl(win, Aparam));

            dialog.refresh();
            Templates template = dialog.getTemplate();
            ViewLogic v, viewLogic = dialog.getViewLogic();

            v = viewLogic.getViewLogic("title");
            if (v != null) {
                v.setValue(WRPTClientContext.getPageTitle(SplitCellProperties.class.getName(), win.getNLSProvider()));
            }

            v = viewLogic.getViewLogic("help");
            if (v != null) {
                v.setValue(Aparam.getParameter("jrd_servletPrefix") +
                        "help" +
                        WRPTClientContext.getHelpPath(SplitCellProperties.class.getName()));
            }

            TemplateAssembler.write(res.getWriter(), template, viewLogic);

            return err;
        } catch (IOException e) {
            err = 131073;
            WRException we = new WRException(err, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(res, e);
        }
    }
}
