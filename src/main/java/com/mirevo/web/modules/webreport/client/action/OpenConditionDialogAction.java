/*
 * Renders the conditional-format dialog for the component named by jrd_comp. A
 * ListConditionFormatAction fetches the component's ConditionFormatDef from the server. On success
 * the template receives the title, terminal, channel, selected request parameters as JSON, and the
 * definition as JSON. Server, JSON and write failures are each mapped to a WRException, logged and
 * rendered as an error page; success returns 0.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ConditionFormatDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.ConditionsDialog;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Display the ConditionsDialog
 */
public class OpenConditionDialogAction extends WRPTCAbstractAction {

    /**
     * Open the ConditionsDialog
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
        // Assigned only on the OK path below; the failure path returns before def is read.
        ConditionFormatDef def = null;
        String compName = (String) Aparam.getParameter("jrd_comp");
        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

        res.setContentType("text/html; charset=utf-8");
        try {
            ConditionsDialog dialog = new ConditionsDialog(env);
            // Runs before dialog.refresh, so a failed lookup writes the error page without
            // refreshing the dialog.
            ActionResult ars = listConditionFormat(tid, channel_id, compName);
            if (!ars.isOK()) {
                WRException we = ars.getException();
                Logger.logE(we);
                return writeErrorPage(res, we);
            } else {
                def = (ConditionFormatDef) ars.getResultObject();
            }

            dialog.refresh();
            Templates T = dialog.getTemplate();
            ViewLogic V = dialog.getViewLogic();

            ViewLogic v = V.getViewLogic("title");
            if (v != null)
                v.setValue(WRPTClientContext.getPageTitle(ConditionsDialog.class.getName(), win.getNLSProvider()));

            v = V.getViewLogic("terminal");
            if (v != null) {
                v.setValue(tid);
            }
            v = V.getViewLogic("channel");
            if (v != null) {
                v.setValue(channel_id);
            }
            v = V.getViewLogic("params");
            if (v != null) {
                v.setValue(initParams(Aparam).toString());
            }
            v = V.getViewLogic("def");
            if (v != null) {
                // toJSONObject can throw JSONException, which is caught below and wrapped with
                // code 196609.
                v.setValue(def.toJSONObject().toString());
            }

            TemplateAssembler.write(res.getWriter(), T, V);
            return 0;
        } catch (IOException e) {
            WRException we = new WRException(131073, e);

            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(res, e);
        } catch (JSONException e) {
            WRException we = new WRException(196609, e);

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
        // Copies eight request parameters into one JSON object for the page. The value of
        // jrd_objdef is stored under the key currentField, not under its own name. A JSONException
        // is rethrown as WRException code 196608, and doAction's WRException handler logs it and
        // renders the error page.
        JSONObject obj = new JSONObject();
        try {
            obj.put("jrd_bv_name", param.getParameter("jrd_bv_name"));
            obj.put("jrd_datasource_name", param.getParameter("jrd_datasource_name"));
            obj.put("jrd_query_name", param.getParameter("jrd_query_name"));
            obj.put("jrd_dataset_type", param.getParameter("jrd_dataset_type"));
            obj.put("jrd_sheet", param.getParameter("jrd_sheet"));
            obj.put("jrd_comp", param.getParameter("jrd_comp"));
            obj.put("jrd_parent", param.getParameter("jrd_parent"));
            obj.put("currentField", param.getParameter("jrd_objdef"));
        } catch (JSONException e) {
            WRException we = new WRException(196608, e);
            throw we;
        }

        return obj;
    }

    /**
     * Asks the server for the component's condition formats through a ListConditionFormatAction
     * and returns the ActionResult unchanged, so the caller must check isOK. A RuntimeException is
     * sorted by its cause: a RemoteException cause gives code 131074, and any other cause gives
     * code 16711681.
     */
    private ActionResult listConditionFormat(ID tid, ID channel_id, String compName) throws WRException {

        ActionParameterImpl param = new ActionParameterImpl("ListConditionFormatAction");
        param.setParameter("jrd_comp", compName);
        try {
            return WRS.doAction(tid, channel_id, param);
        } catch (RuntimeException e) {
            // Only the immediate cause is checked; a RemoteException nested deeper falls into the
            // other branch.
            if (e.getCause() instanceof RemoteException) {
                throw new WRException(131074, e);
            } else {
                throw new WRException(16711681, e);
            }
        }
    }
}
