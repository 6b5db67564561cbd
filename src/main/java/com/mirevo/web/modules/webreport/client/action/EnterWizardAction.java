/*
 * Reopens a format wizard for an existing component and renders it as HTML. After the environment
 * check, WRS.doAction must return a ComponentDef, which is named from jrd_comp, and jrd_comp_type
 * then selects a chart, crosstab or table wizard through initWizard. The refreshed wizard's view
 * logic receives a localized title, the window and channel ids, the component definition as text
 * and the window's dictionary. TemplateAssembler then writes the page, and every failure is logged
 * and turned into an error page whose code is returned.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.ChartFormatWizard;
import com.mirevo.web.modules.webreport.client.ui.common.CrosstabFormatWizard;
import com.mirevo.web.modules.webreport.client.ui.common.TableFormatWizard;
import com.mirevo.web.modules.webreport.client.ui.wizard.WrptWizard4ReEnter;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class EnterWizardAction extends WRPTCAbstractAction {
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }
        // The action stops with the service's own error when the result is not OK, so compDef is
        // never read from a failed result.
        ActionResult result = WRS.doAction(tid, channel_id, Aparam);
        if (!result.isOK()) {
            WRException we = result.getException();
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
        ComponentDef compDef = (ComponentDef) result.getResultObject();
        compDef.setInstName((String) Aparam.getParameter("jrd_comp"));
        res.setContentType("text/html; charset=utf-8");
        try {
            WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

            // An unknown or missing type makes initWizard throw, so the title code below only sees
            // Chart, Crosstab or Table. Its final else branch therefore covers Table, and type
            // cannot be null there.
            WrptWizard4ReEnter dialog = initWizard(env, (String) Aparam.getParameter("jrd_comp_type"));

            dialog.refresh();
            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic field = viewLogic.getViewLogic("title");
            if (null != field) {
                String type = (String) Aparam.getParameter("jrd_comp_type");
                if (type.equalsIgnoreCase("Chart"))
                    field.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.ChartFormatWizard", win.getNLSProvider()));
                else if (type.equalsIgnoreCase("Crosstab"))
                    field.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.CrosstabFormatWizard", win.getNLSProvider()));
                else
                    field.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.TableFormatWizard", win.getNLSProvider()));
            }
            // Each slot is filled only if the template defines it, and missing slots are skipped
            // without error.
            field = viewLogic.getViewLogic("terminal");
            if (null != field) {
                field.setValue(tid);
            }
            field = viewLogic.getViewLogic("channel");
            if (null != field) {
                field.setValue(channel_id);
            }
            field = viewLogic.getViewLogic("compDef");
            if (null != field) {
                // The component definition is passed in its toString form.
                field.setValue(compDef.toString());
            }
            field = viewLogic.getViewLogic("NLSDict");
            if (null != field) {
                field.setValue(win.getDictionary());
            }

            TemplateAssembler.write(res.getWriter(), template, viewLogic);
            return 0;
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (IOException e) {
            WRException we = new WRException(65537, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (Exception e) {
            WRException we = new WRException(16711681, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
    }// end of doAction

    /**
     * The type is matched regardless of letter case, so "chart" and "CHART" both give a
     * ChartFormatWizard; any other value, including null, raises code 524301 with the type as its
     * argument.
     */
    private WrptWizard4ReEnter initWizard(WRPTCActionEnv env, String type) throws WRException {
        WrptWizard4ReEnter dialog = null;
        if ("Chart".equalsIgnoreCase(type))
            dialog = new ChartFormatWizard(env);
        else if ("Crosstab".equalsIgnoreCase(type))
            dialog = new CrosstabFormatWizard(env);
        else if ("Table".equalsIgnoreCase(type))
            dialog = new TableFormatWizard(env);
        else
            throw new WRException(524301, type);
        return dialog;
    }//end initWizard

}// end class
