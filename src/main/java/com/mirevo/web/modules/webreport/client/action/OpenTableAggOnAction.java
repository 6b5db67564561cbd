/*
 * Renders the table AggOn dialog for one column of a table component. The component name, column
 * name and column index are read from the action parameters. They are HTML-escaped and placed in
 * the compName, colName and colIndex slots, next to the title, terminal and channel slots of a
 * refreshed TableAggOnDialog. The template is then written to the response; IO errors are wrapped
 * with code 131073, and all dialog and IO errors are logged before writeErrorPage answers.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.TableAggOnDialog;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Handle request to open Table AggOn dialog.
 * Result: TableAggOnDialog
 *
 * tresult is<br>
 * <ul>
 * <li><b><code>0</code></b> - success</li>
 * <li><b><code>131073</code></b> - IO transport error</li>
 * </ul>
 */
public final class OpenTableAggOnAction extends WRPTCAbstractAction {
    /**
     * Passes the component, column name and column index to TableAggOnDialog.
     *
     * @param req client HTTP request
     * @param res server HTTP response
     * @return action result
     */
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            // A failed check returns the error page before any parameter is read.
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }

        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
        // These come from Aparam rather than reqParams. They reach the page only through the
        // template slots below, not through the dialog constructor.
        String compName = (String) Aparam.getParameter("jrd_comp");
        String colName  = (String) Aparam.getParameter("jrd_column");
        String colIndex = (String) Aparam.getParameter("jrd_cidx");

        res.setContentType("text/html; charset=utf-8");

        try {
            TableAggOnDialog dialog = new TableAggOnDialog(env);

            dialog.refresh();

            Templates template = dialog.getTemplate();
            ViewLogic v, viewLogic = dialog.getViewLogic();

            v = viewLogic.getViewLogic("title");

            if (v != null) {
                // The runtime class here is TableAggOnDialog, so the title key is that class's
                // name.
                v.setValue(WRPTClientContext.getPageTitle(dialog.getClass().getName(), win.getNLSProvider()));
            }

            v = viewLogic.getViewLogic("terminal");

            if (v != null) {
                v.setValue(tid);
            }

            v = viewLogic.getViewLogic("channel");

            if (v != null) {
                v.setValue(channel_id);
            }

            v = viewLogic.getViewLogic("compName");

            if (v != null) {
                // Request values are escaped before they enter the page, so characters such as
                // angle brackets or quotes appear as text. A null value stays null.
                v.setValue(escapeHtml(compName));
            }

            v = viewLogic.getViewLogic("colIndex");

            if (v != null) {
                v.setValue(escapeHtml(colIndex));
            }

            v = viewLogic.getViewLogic("colName");

            if (v != null) {
                v.setValue(escapeHtml(colName));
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

    /**
     * Copies s, replacing the ampersand, angle brackets and both quote characters with entities,
     * so a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null input returns null and an empty
     * string returns an empty string.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // Capacity starts at the input length; the builder grows when entities make the output
        // longer.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
