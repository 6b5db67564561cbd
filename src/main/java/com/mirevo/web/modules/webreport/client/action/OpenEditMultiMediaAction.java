/*
 * Renders the multimedia editing dialog as UTF-8 HTML. After checkActionEnv, doAction builds and
 * refreshes an EditMultiMediaDialog from a WRPTCActionEnvImpl over the inherited window and
 * parameters. It then fills the title, terminal, channel, from_wizard and params view logics and
 * writes the template. wrapParams bundles the component and position parameters into one JSON
 * object that is sent as text. Every WRException or IOException is logged and answered with
 * writeErrorPage; 0 means the page was written.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.EditMultiMediaDialog;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Action used to open Edit Multimedia dialog.
 */
public class OpenEditMultiMediaAction extends WRPTCAbstractAction {
    
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        // fill attributes which is needed for this Action
        try {
            // On failure the error page is returned at once, before any parameter is read, and
            // without logging.
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }
        
        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
        // May be absent, in which case the from_wizard slot gets an empty string instead.
        String from_wizard = (String) Aparam.getParameter("jrd_from_wizard");
        
        // Step 2. set the content-type for the response
        res.setContentType("text/html; charset=utf-8");

        try { // Step 3. Load Property dialog page template
            EditMultiMediaDialog dialog = new EditMultiMediaDialog(env);
            // The template and view logics are read from the dialog only after refresh.
            dialog.refresh();
            Templates template = dialog.getTemplate();
            ViewLogic vl = dialog.getViewLogic();
                        
            ViewLogic v = vl.getViewLogic("title");
            
            if (v != null) {
                v.setValue(WRPTClientContext.getPageTitle(EditMultiMediaDialog.class.getName(), win.getNLSProvider()));
            }
            
            v = vl.getViewLogic("terminal");
            if (v != null) {
                v.setValue(tid);
            }
                        
            v = vl.getViewLogic("channel");
            if (v != null) {
                v.setValue(channel_id);
            }
            
            v = vl.getViewLogic("from_wizard");
            if (v != null) {
                if (from_wizard != null) {
                    v.setValue(from_wizard);
                } else {
                    v.setValue("");
                }
            }
            
            v = vl.getViewLogic("params");
            if (v != null) {
                // wrapParams runs only when the template has a params slot, and its WRException
                // reaches the catch below.
                v.setValue(wrapParams(Aparam).toString());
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
        }
    }
    
    /**
     * Packs jrd_comp, jrd_x and jrd_y into one JSON object keyed by those names. Unlike initParams
     * in the image action, it carries no jrd_sheet. A JSONException becomes a WRException with the
     * original exception as its cause.
     */
    private JSONObject wrapParams(ActionParameter params) throws WRException {
        JSONObject obj = new JSONObject();
        try {
            obj.put("jrd_comp", params.getParameter("jrd_comp"));
            obj.put("jrd_x", params.getParameter("jrd_x"));
            obj.put("jrd_y", params.getParameter("jrd_y"));
        } catch (JSONException e) {
            WRException we = new WRException(196608, e);
            throw we;
        }
        return obj;
    }

}
