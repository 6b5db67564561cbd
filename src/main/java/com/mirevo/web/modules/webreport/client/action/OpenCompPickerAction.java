/*
 * Renders the component picker dialog from a JSON component list passed in jrd_objdef.
 * CompListDef.parse reads the list before any output is produced; a parse error is logged and ends
 * in an error page. Otherwise ComponentPickerDialog is refreshed and takes its title from the
 * dialog itself. The reserialized list, the terminal and the channel fill the template, which is
 * written as UTF-8 HTML.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.CompListDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.ui.common.ComponentPickerDialog;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Opens the component picker dialog
 * Parameter:
 * jrd_objdef - component list definition
 */
public class OpenCompPickerAction extends WRPTCAbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }
        WRPTCActionEnv env = new WRPTCActionEnvImpl(win, Aparam);
        String objDef = (String) Aparam.getParameter("jrd_objdef");
        CompListDef clDef = null;
        try {
            // Parsed before the content type is set and before any dialog is built, so a malformed
            // definition ends the request early.
            clDef = CompListDef.parse(objDef);
        } catch (JSONException e) {
            // Parse failures use code 196610, separate from the 196608 that the other actions'
            // initParams use for JSON building errors.
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
        res.setContentType("text/html; charset=utf-8");

        try {
            ComponentPickerDialog cpDialog = new ComponentPickerDialog(env);
            cpDialog.refresh();

            Templates temp = cpDialog.getTemplate();
            ViewLogic view = cpDialog.getViewLogic();
            ViewLogic vt = null;

            vt = view.getViewLogic("title");
            if (vt != null) {
                // The title comes from the dialog itself rather than from
                // WRPTClientContext.getPageTitle.
                vt.setValue(cpDialog.getTitle());
            }
            vt = view.getViewLogic("terminal");
            if (vt != null) {
                vt.setValue(tid);
            }
            vt = view.getViewLogic("channel");
            if (vt != null) {
                vt.setValue(channel_id);
            }
            vt = view.getViewLogic("compsList");
            if (vt != null) {
                // The page receives clDef's string form, not the raw jrd_objdef text.
                vt.setValue(clDef.toString());
            }
            TemplateAssembler.write(res.getWriter(), temp, view);
        } catch (IOException e) {
            WRException we = new WRException(131073, e);

            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException we) {
            Logger.logE(we);

            return writeErrorPage(res, we);
        }
        // Reached only after the template has been written without an exception.
        return 0;
    }

}
