/*
 * Renders the chart properties dialog for the component named by jrd_comp as a UTF-8 HTML page.
 * ChartProperties is built from the user's locale, the terminal, the channel and the component
 * name. Only its title and help slots are filled before the template is written. An error replaces
 * the return value with the error page result; otherwise the return value stays 0.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.ChartProperties;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Opens the chart properties dialog
 */
public final class OpenChartPropertiesAction extends WRPTCAbstractAction {
    /**
     * Open the chart properties dialog
     *
     * @param req    the servlet request
     * @param res    Output parameter : The Full HTML dialog page is written to it
     * @return <code>0</code> on success, otherwise the result of writing the error page
     */
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        // Stays 0 unless one of the catch blocks below replaces it with the result of writing the
        // error page.
        int err = 0;
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }

        // The locale is read from the window's user info here and passed to the ChartProperties
        // constructor.
        UserInfo user = win.getUserInfo();
        Locale locale = user.getLocale();
        String compName = (String) Aparam.getParameter("jrd_comp");

        // Set before getWriter so that the writer encodes its output as UTF-8.
        res.setContentType("text/html; charset=utf-8");

        try {
            ChartProperties dialog = new ChartProperties(locale, tid, channel_id, null, compName);
            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic v = viewLogic.getViewLogic("title");
            if (v != null)
                v.setValue(WRPTClientContext.getPageTitle(ChartProperties.class.getName(), win.getNLSProvider()));

            v = viewLogic.getViewLogic("help");
            // The URL is the servlet prefix, then "help", then the help path for the
            // ChartProperties class name.
            if (v != null) {
                v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help" +
                        WRPTClientContext.getHelpPath(ChartProperties.class.getName()));
            }

            TemplateAssembler.write(res.getWriter(), template, viewLogic);
        } catch (IOException e) {
            WRException we = new WRException(131073, e);

            Logger.logE(we);
            err = writeErrorPage(res, we);
        } catch (WRException e) {
            Logger.logE(e);
            err = writeErrorPage(res, e);
        }

        return err;
    }
}
