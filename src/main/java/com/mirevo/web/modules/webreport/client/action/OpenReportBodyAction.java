/*
 * Serves the report body dialog as an HTML page. doAction checks the action environment, then
 * builds a ReportBody dialog for the component named in jrd_comp and refreshes it. It fills the
 * optional title, help, terminal and channel slots of the dialog's view logic, and
 * TemplateAssembler writes the template into the response. Failures from the dialog or the writer
 * are logged, then all failures end in writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.ReportBody;
import com.mirevo.web.modules.webreport.client.ui.dialog.ReportBodyPanel;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Handle request for opening the report body dialog.
 * Result HTML is produced from TemplateAssembler.Write and sent to client browser
 * Supported tresult:
 * <ul>
 * <li><b>0</b> - handled correctly (result HTML)</li>
 * <li><b>131073</b> - IOException when creating result HTML</li>
 * </ul>
 */
public final class OpenReportBodyAction extends WRPTCAbstractAction {

    /**
     * Handle request for opening the report body dialog.
     *
     * @param req client HTTP request
     * @param res server HTTP response
     * @return action result
     */
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            // Runs before anything else, so a failed check returns the error page before any
            // request parameter is read or a content type is set.
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }

        String componentName = (String) reqParams.get("jrd_comp");
        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

        // Set before getWriter is called, because a servlet writer only uses a charset that was
        // set before it was obtained.
        res.setContentType("text/html; charset=utf-8");

        try {
            ReportBody dialog = new ReportBody(
                    locale,
                    tid,
                    channel_id,
                    null,
                    componentName,
                    env
            );

            dialog.refresh();
            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            // A lookup returns null when the template has no such slot, and the slot is then
            // skipped.
            ViewLogic v = viewLogic.getViewLogic("title");

            if (v != null) {
                v.setValue(WRPTClientContext.getPageTitle(ReportBodyPanel.class.getName(), win.getNLSProvider()));
            }

            v = viewLogic.getViewLogic("help");

            if (v != null) {
                // The link joins the servlet prefix, the literal "help" and the panel's help path,
                // so a prefix "/wr/" and a path "/body.html" give "/wr/help/body.html".
                v.setValue(Aparam.getParameter("jrd_servletPrefix") +
                        "help" +
                        WRPTClientContext.getHelpPath(ReportBodyPanel.class.getName()));
            }

            v = viewLogic.getViewLogic("terminal");

            if (v != null) {
                v.setValue(tid);
            }

            v = viewLogic.getViewLogic("channel");

            if (v != null) {
                v.setValue(channel_id);
            }

            TemplateAssembler.write(res.getWriter(), template, viewLogic);
            return 0;
        } catch (IOException e) {
            // IO failures are wrapped with code 131073, so they reach writeErrorPage as a
            // WRException like the other failures.
            WRException we = new WRException(131073, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
    }
}
