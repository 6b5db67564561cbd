/*
 * Renders the parameter control dialog. After the environment check it builds and refreshes a
 * ParamControl over an environment made from win and Aparam. It then fills the title, terminal,
 * channel, the parent component from jrd_comp, the window dictionary, a JSON object of selected
 * request parameters built by initParams, and the client dictionary for the locale field, and
 * writes the template. Success returns 0. A JSON failure in initParams maps to code 196609 and
 * writer failures to 131073, while a WRException passes through unchanged; each is logged and sent
 * to writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.ParamControl;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenParamControlAction extends WRPTCAbstractAction {
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }
        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
        // jrd_comp is used twice: here as the parent slot value, and again as a key in the params
        // JSON.
        String parent = (String) Aparam.getParameter("jrd_comp");

        res.setContentType("text/html; charset=utf-8");
        try {
            ParamControl dialog = new ParamControl(env);
            dialog.refresh();

            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic v = viewLogic.getViewLogic("title");
            if (v != null)
                v.setValue(WRPTClientContext.getPageTitle(com.mirevo.web.modules.webreport.client.ui.common.ParamControl.class.getName(), win.getNLSProvider()));

            v = viewLogic.getViewLogic("terminal");
            if (v != null)
                v.setValue(tid);

            v = viewLogic.getViewLogic("channel");
            if (v != null)
                v.setValue(channel_id);

            v = viewLogic.getViewLogic("parent");
            if (v != null)
                v.setValue(parent);

            v = viewLogic.getViewLogic("NLSDict");
            if (v != null)
                v.setValue(win.getDictionary());

            v = viewLogic.getViewLogic("params");
            // initParams runs only when the template has a params slot, so its JSONException can
            // arise only here.
            if (v != null)
                v.setValue(initParams(Aparam).toString());

            v = viewLogic.getViewLogic("dict");
            if (v != null)
                v.setValue(ClientContext.getInstance().getDict(locale).toString());
            
            TemplateAssembler.write(res.getWriter(), template, viewLogic);
            return 0;
        } catch (java.io.IOException e) {
            WRException we = new WRException(131073, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (JSONException e) {
            WRException we = new WRException(196609, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
    }

    /**
     * Copies jrd_comp, jrd_sheet, jrd_x and jrd_y as they are, without a null check. It adds
     * jrd_offset and jrd_line_type only when they are present, so a request with jrd_offset but no
     * jrd_line_type yields five keys.
     */
    private JSONObject initParams(ActionParameter param) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("jrd_comp", param.getParameter("jrd_comp"));
        obj.put("jrd_sheet", param.getParameter("jrd_sheet"));
        obj.put("jrd_x", param.getParameter("jrd_x"));
        obj.put("jrd_y", param.getParameter("jrd_y"));
        String offset = (String) param.getParameter("jrd_offset");
        if (offset != null)
            obj.put("jrd_offset", offset);
        String lineType = (String) param.getParameter("jrd_line_type");
        if (lineType != null)
            obj.put("jrd_line_type", lineType);
        return obj;
    }
}
