/*
 * Builds the Save As dialog page for the report open in the current window. After the environment
 * check, a SaveAsDialog is refreshed and its view logic gets the title, terminal and channel ids,
 * and the user's publish and admin flags. It also gets the catalog resource tree and the window's
 * dictionary. The tree comes from the report server through getResourceTree. A failed lookup there
 * surfaces as a WRException, which is logged and turned into an error page, just as IO errors from
 * writing the template are.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.Report;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.SaveAsDialog;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Handle request to open Save As dialog for report.
 * Result: HTML page of the dialog.
 * tresult is<br>
 * <ul>
 * <li><b><code>0</code></b> - success</li>
 * <li><b><code>131073</code></b> - IO transport error</li>
 * </ul>
 */
public final class OpenSaveAsAction extends WRPTCAbstractAction {
    /**
     * Fills the Save As dialog with user privileges and the resource tree of the report's catalog folder.
     *
     * @param req client HTTP request
     * @param res server HTTP response
     * @return action result
     */
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            // On failure the error page is returned before the content type is set or the dialog
            // is built.
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }

        // Must precede getWriter so that the writer encodes the page as UTF-8.
        res.setContentType("text/html; charset=utf-8");

        try {
            SaveAsDialog dialog = new SaveAsDialog(new WRPTCActionEnvImpl(win, Aparam));

            dialog.refresh();
            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();
            UserInfo userInfo = win.getUserInfo();
            ViewLogic v = viewLogic.getViewLogic("title");

            if (v != null) {
                v.setValue(WRPTClientContext.getPageTitle(SaveAsDialog.class.getName(), win.getNLSProvider()));
            }

            v = viewLogic.getViewLogic("terminal");

            if (v != null) {
                v.setValue(tid);
            }

            v = viewLogic.getViewLogic("channel");

            if (v != null) {
                v.setValue(channel_id);
            }

            v = viewLogic.getViewLogic("PublishPrivilege");

            if (v != null) {
                // Privilege flags are written as the text "true" or "false".
                v.setValue(Boolean.toString(userInfo.hasPublishPrivilege()));
            }

            v = viewLogic.getViewLogic("isAdmin");

            if (v != null) {
                v.setValue(Boolean.toString(userInfo.isAdmin()));
            }

            v = viewLogic.getViewLogic("tree");

            // The report, catalog and resource tree are only looked up when the template has a
            // tree slot, so templates without it make no server call.
            if (v != null) {
                Report rpt = win.getReport();
                String catalog = rpt.getReportInfo().getCatalogName();
                // The catalog name of the window's report is turned into a folder path, and the
                // tree is listed from there for the current user.
                String path = FileUtil.getFilePath(catalog);
                JNode tree = getResourceTree(user.getUserID(), path);

                v.setValue(tree.toString());
            }

            v = viewLogic.getViewLogic("NLSDict");

            if (v != null) {
                v.setValue(win.getDictionary());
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
     * Asks the report server for the resource tree under path for user_id, passing "wls", false
     * and 7 through unchanged. A result that is not OK is rethrown as its own WRException, which
     * doAction's catch logs before writing the error page.
     */
    private JNode getResourceTree(String user_id, String path) throws WRException {
        Result res = WRS.getServerResourceTree(user_id, path, "wls", false, 7);

        if (!res.isOK()) {
            throw res.getException();
        }

        // On success the result object is cast to the JNode tree that doAction serialises with
        // toString.
        return (JNode) res.getResultObject();
    }
}
