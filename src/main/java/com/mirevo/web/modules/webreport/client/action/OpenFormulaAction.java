/*
 * Opens the formula dialog and writes it to the response. Unlike the dialog actions keyed by a
 * component, it wraps the current window and parameters in a WRPTCActionEnvImpl and refreshes the
 * FormulaDialog built from it. It then seeds the template with the terminal, channel and formula
 * text, and sets a title but no help link.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.FormulaDialog;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * OpenFormulaAction is an extension of WRPTCAbstractAction. It
 * creates FormulaDialog object and writes it to the response.
 */
public class OpenFormulaAction extends WRPTCAbstractAction {
    public OpenFormulaAction() {
        super();
    }

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        }
        catch (WRException we) {
            return writeErrorPage(res, we);
        }

        // The formula text comes from the "jrd_objdef" parameter of Aparam and is only copied into
        // the template's formula slot, not given to the dialog.
        String formulaStr = (String) Aparam.getParameter("jrd_objdef");
        
        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

        res.setContentType("text/html; charset=utf-8");

        try {
            FormulaDialog dialog = new FormulaDialog(env);
            // refresh runs before getTemplate and getViewLogic, so the template is taken only
            // after the dialog has refreshed.
            dialog.refresh();
            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();
            ViewLogic v = viewLogic.getViewLogic("title");
            if (v != null) {
                // title
                v.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.FormulaDialog", win.getNLSProvider()));
            }
            // The terminal and channel slots are filled from the inherited tid and channel_id
            // fields rather than from getWindowID and getChannelID.
            v = viewLogic.getViewLogic("terminal");
            if (v != null) {
                v.setValue(tid);
            }
            v = viewLogic.getViewLogic("channel");
            if (v != null) {
                v.setValue(channel_id);
            }
            v = viewLogic.getViewLogic("formula");
            if (v != null) {
                v.setValue(formulaStr);
            }
            TemplateAssembler.write(res.getWriter(), template, viewLogic);
        } catch (IOException e) {
            // An I/O failure is wrapped with code 131073 so that it joins the WRException path: it
            // is logged and then reported by writeErrorPage.
            WRException we = new WRException(131073, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorPage(res, we);
        }

        return 0;
    }
}
