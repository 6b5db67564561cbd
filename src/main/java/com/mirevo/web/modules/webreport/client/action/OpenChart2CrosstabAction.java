/*
 * Builds the chart-to-crosstab conversion dialog for the chart named by jrd_comp. An
 * EnterWizardAction call fetches the chart's definition, and only its title, style and
 * style-inheritance flag are copied into a fresh CrosstabDef. The chart's used data resource is
 * fetched separately. Both, together with jrd_comp echoed as JSON, the terminal, channel and
 * dictionary, fill named slots of the Chart2CrosstabDialog view logic, and the page is written as
 * UTF-8 HTML. Failures are logged and rendered as an error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.Chart2CrosstabDialog;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Opens the Chart to Crosstab dialog.
 * Parameter:
 * jrd_comp - Chart ID
 */
public class OpenChart2CrosstabAction extends WRPTCAbstractAction {

    /**
     * Open a Chart to Crosstab dialog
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
        JNode dataResource = null;
        // Starts empty; if no chart definition comes back, it is serialized to the page with no
        // copied title or style.
        ComponentDef crosstabDef = new CrosstabDef();
        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

        res.setContentType("text/html; charset=utf-8");

        try {
            ComponentDef chartDef = getChartDef(compName);
            // getChartDef returns null when the server result is not OK, so the copy is skipped
            // instead of failing the page.
            if (chartDef != null) {
                crosstabDef.setTitle(chartDef.getTitle());
                crosstabDef.setStyle(chartDef.getStyle());
                crosstabDef.setInheritStyle(chartDef.isInheritStyle());
            }

            Chart2CrosstabDialog dialog = new Chart2CrosstabDialog(env);
            // Unlike the definition lookup, a failed resource lookup ends the request with that
            // result's own exception.
            Result result = WRS.getComponentUsedResource(tid, channel_id, null, compName);
            if (!result.isOK()) {
                WRException we = result.getException();
                Logger.logE(we);

                return writeErrorPage(res, we);
            } else {
                dataResource = (JNode) result.getResultObject();
            }
            // Reached only after the resource lookup succeeded, so a failed lookup never refreshes
            // the dialog.
            dialog.refresh();
            Templates T = dialog.getTemplate();
            ViewLogic V = dialog.getViewLogic();

            ViewLogic v = V.getViewLogic("title");
            if (v != null) {
                v.setValue(WRPTClientContext.getPageTitle(Chart2CrosstabDialog.class.getName(), win.getNLSProvider()));
            }
            v = V.getViewLogic("terminal");
            if (v != null)
                v.setValue(tid);
            v = V.getViewLogic("channel");
            if (v != null)
                v.setValue(channel_id);
            // The chartDef slot receives the chart's data resource, not the ComponentDef fetched
            // above; that definition only supplies the fields copied into crosstabDef.
            v = V.getViewLogic("chartDef");
            if (v != null)
                v.setValue(dataResource.toString());
            v = V.getViewLogic("crosstabDef");
            if (v != null)
                v.setValue(crosstabDef.toString());
            v = V.getViewLogic("params");
            // initParams may throw WRException, which the WRException handler below logs and
            // renders as an error page.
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
        // Only jrd_comp is echoed back to the page. A JSONException is rethrown as WRException
        // code 196608, so doAction needs no JSON handler of its own.
        JSONObject obj = new JSONObject();
        try {
            obj.put("jrd_comp", param.getParameter("jrd_comp"));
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
    private ComponentDef getChartDef(String compName) {
        // Sends an EnterWizardAction for compName on this terminal and channel and casts the
        // result object to ComponentDef when the result is OK; otherwise it returns null. A
        // RuntimeException from the call is rethrown as WRException code 131074, which doAction
        // logs and turns into an error page.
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
