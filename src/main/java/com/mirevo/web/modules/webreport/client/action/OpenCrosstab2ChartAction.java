/*
 * Builds the crosstab-to-chart conversion dialog for the crosstab named by jrd_comp, running the
 * chart-to-crosstab flow in reverse. An EnterWizardAction supplies the crosstab definition, whose
 * title, style and style-inheritance flag are copied into a new ChartDef. The crosstab's used data
 * resource is fetched separately. These values, the optional size parameters and the dictionary
 * fill the Crosstab2ChartDialog view logic. The page is written as UTF-8 HTML, and every failure
 * is logged and rendered as an error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.Crosstab2ChartDialog;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Opens the Crosstab to Chart dialog
 * parameters:
 * jrd_comp - Crosstab ID
 */
public class OpenCrosstab2ChartAction extends WRPTCAbstractAction {

    /**
     * Open a Crosstab to Chart dialog
     *
     * @param req     the servlet request
     * @param res     Output parameter : The Full HTML dialog page is written to it
     * @return <code>0</code> on success, otherwise the result of writing the error page
     */
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }

        String compName = (String) Aparam.getParameter("jrd_comp");
        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
        // Starts as an empty ChartDef and keeps no title or style if the crosstab lookup returns
        // null.
        ComponentDef chartDef = new ChartDef();
        res.setContentType("text/html; charset=utf-8");
        try {
            ComponentDef crosstabDef = getCrosstabDef(compName);
            // A non-OK EnterWizardAction result arrives here as null and is not treated as an
            // error.
            if (crosstabDef != null) {
                chartDef.setTitle(crosstabDef.getTitle());
                chartDef.setStyle(crosstabDef.getStyle());
                chartDef.setInheritStyle(crosstabDef.isInheritStyle());
            }

            Crosstab2ChartDialog dialog = new Crosstab2ChartDialog(env);
            Result result = WRS.getComponentUsedResource(tid, channel_id, null, compName);
            JNode dataResource;
            // A failed resource lookup stops the request before refresh and reports the result's
            // own exception.
            if (!result.isOK()) {
                WRException we = result.getException();
                Logger.logE(we);
                return writeErrorPage(res, we);
            } else {
                dataResource = (JNode) result.getResultObject();
            }
            dialog.refresh();

            Templates T = dialog.getTemplate();
            ViewLogic V = dialog.getViewLogic();

            ViewLogic v = V.getViewLogic("title");
            if (v != null)
                v.setValue(WRPTClientContext.getPageTitle(Crosstab2ChartDialog.class.getName(), win.getNLSProvider()));
            v = V.getViewLogic("terminal");
            if (v != null) {
                v.setValue(tid);
            }
            v = V.getViewLogic("channel");
            if (v != null)
                v.setValue(channel_id);

            // The crosstabDef slot receives the data resource, and the chartDef slot below
            // receives the new ChartDef built above.
            v = V.getViewLogic("crosstabDef");
            if (v != null)
                v.setValue(dataResource.toString());
            v = V.getViewLogic("chartDef");
            if (v != null)
                v.setValue(chartDef.toString());
            v = V.getViewLogic("params");
            if (v != null)
                v.setValue(initParams(Aparam).toString());
            v = V.getViewLogic("NLSDict");
            if (v != null)
                v.setValue(win.getDictionary());

            TemplateAssembler.write(res.getWriter(), T, V);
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
     * Initialize param object based on {@link com.mirevo.web.ActionParameter}
     *
     * @param param {@link com.mirevo.web.ActionParameter}
     * @return JSONObject which contains all the init properties
     * @throws com.mirevo.web.WRException if a parameter cannot be put into the JSON object
     */
    private JSONObject initParams(ActionParameter param) throws WRException {
        // jrd_w and jrd_h are added only when present, so a request carrying jrd_comp and jrd_w
        // alone yields a two-key object. A JSONException is rethrown as WRException code 196608.
        JSONObject obj = new JSONObject();
        try {
            obj.put("jrd_comp", param.getParameter("jrd_comp"));
            if (param.getParameter("jrd_w") != null) {
                obj.put("jrd_w", param.getParameter("jrd_w"));
            }
            if (param.getParameter("jrd_h") != null) {
                obj.put("jrd_h", param.getParameter("jrd_h"));
            }
        } catch (JSONException e) {
            WRException we = new WRException(196608, e);
            throw we;
        }

        return obj;
    }

    /**
     * Get the definition of the current component
     *
     * @param compName component name
     * @return The ComponentDef which represents the current component.
     */
    private ComponentDef getCrosstabDef(String compName) {
        // Uses the same EnterWizardAction lookup as the chart case. A RuntimeException from the
        // call becomes WRException code 131074, and a non-OK result returns null, so the caller
        // keeps the empty ChartDef.
        ComponentDef def = null;
        ActionResult ars = null;

        ActionParameterImpl param = new ActionParameterImpl("EnterWizardAction");
        param.setParameter("jrd_comp", compName);
        try {
            ars = WRS.doAction(tid, channel_id, param);
        } catch (RuntimeException e) {
            throw new WRException(131074, e);
        }
        if (ars.isOK()) {
            def = (ComponentDef) ars.getResultObject();
        }

        return def;
    }

}
