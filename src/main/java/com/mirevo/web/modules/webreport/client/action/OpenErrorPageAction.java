/*
 * Renders a generic error page from a JSON description passed in jrd_objdef. doAction parses that
 * text into a JSONObject and builds and refreshes an ErrorPage from a WRPTCActionEnvImpl over the
 * inherited window and parameters. It copies the description's err, msg and cause entries into the
 * errorCode, errorMsg and cause view logics. Parse, load and write failures are each logged and
 * reported through writeErrorPage; 0 means the page was written.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.ErrorPage;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Generic error page for some rarely occurs error.
 */
public class OpenErrorPageAction extends WRPTCAbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }

        String defStr = (String) Aparam.getParameter("jrd_objdef");

        // Step 2. create Action Evn
        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

        // Step 3. set the content-type for the response
        res.setContentType("text/html; charset=utf-8");

        try { // Step 4. Load
            
            // The JSON is parsed before the dialog is created, so malformed text fails in the
            // JSONException branch below without building the page.
            JSONObject msgObj = new JSONObject(defStr);
            ErrorPage dialog = new ErrorPage(env);
            dialog.refresh();
            Templates template = dialog.getTemplate();
            ViewLogic vl = dialog.getViewLogic();

            ViewLogic v = vl.getViewLogic("title");
            
            if (v != null) {
                v.setValue(WRPTClientContext.getPageTitle(ErrorPage.class.getName(), win.getNLSProvider()));
            }

            v = vl.getViewLogic("errorCode");
            if(v != null){
                // optString is used so that a missing key does not throw. For example, a
                // description of {"err":"E1"} still renders, with msg and cause left at
                // optString's default.
                v.setValue(msgObj.optString("err"));
            }

            v = vl.getViewLogic("errorMsg");
            if(v != null){
                v.setValue(msgObj.optString("msg"));
            }
            
            v = vl.getViewLogic("cause");
            if(v != null){
                v.setValue(msgObj.optString("cause"));
            }

            // Append values to Assemble the template
            TemplateAssembler.write(res.getWriter(), template, vl);
            return 0;
        } catch (IOException e) {
            WRException we = new WRException(131073, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        }catch(WRException we){
            Logger.logE(we);
            return writeErrorPage(res, we);
        }             catch (JSONException e) {
            // A malformed description is reported as a WRException that wraps the parse error.
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
    }
}
