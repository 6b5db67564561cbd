/*
 * Renders the image editing dialog as UTF-8 HTML. doAction puts the user's uploaded resources into
 * the action environment under imagelib and then builds the EditImageDialog from that environment.
 * After refresh it fills the title, terminal, channel, from_wizard, params and uploadTypes view
 * logics and writes the template. initParams packs four request parameters into a JSON object, and
 * getUploadTypes turns the configured upload file types into a JSON array; both go into the page
 * as JSON text. Errors are logged and answered through writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.EditImageDialog;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenEditImageAction extends WRPTCAbstractAction {
	public OpenEditImageAction() {
		super();
	}

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        // fill attributes which is needed for this Action
        try {
            // On failure the error page is returned at once, without logging and before any
            // parameter is read.
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }
        
        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
        String from_wizard = (String) Aparam.getParameter("jrd_from_wizard");
        
        // Step 2. set the content-type for the response
		res.setContentType("text/html; charset=utf-8");

		try { // Step 3. Load Property dialog page template
		    // Must come before the dialog constructor, because the dialog is built from env. The
		    // resources are looked up by the current user's ID.
		    env.put("imagelib", WRPTClientContext.getUserUploadResources(req, user.getUserID()));
		    EditImageDialog dialog = new EditImageDialog(env);
		    dialog.refresh();
            Templates template = dialog.getTemplate();
            ViewLogic vl = dialog.getViewLogic();
                        
            ViewLogic v = vl.getViewLogic("title");
            
            if (v != null) {
                v.setValue(WRPTClientContext.getPageTitle(EditImageDialog.class.getName(), win.getNLSProvider()));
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
                // A missing jrd_from_wizard is sent as an empty string rather than null.
                if (from_wizard != null) {
                    v.setValue(from_wizard);
                } else {
                    v.setValue("");
                }
            }
		    
            v = vl.getViewLogic("params");
            if (v != null) {
                // initParams can throw a WRException, which reaches the catch below like any other
                // dialog error.
                v.setValue(initParams(Aparam).toString());
            }
            
            v = vl.getViewLogic("uploadTypes");
            if (v != null) {                
                v.setValue(getUploadTypes().toString());
            }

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
     * Copies jrd_comp, jrd_sheet, jrd_x and jrd_y into one JSON object under their own names, so
     * the page receives them as a single value. A JSONException from put is rethrown as a
     * WRException that keeps the original as its cause.
     */
    private JSONObject initParams(ActionParameter param) throws WRException {
        JSONObject obj = new JSONObject();
        try {
            obj.put("jrd_comp", param.getParameter("jrd_comp"));
            obj.put("jrd_sheet", param.getParameter("jrd_sheet"));
            obj.put("jrd_x", param.getParameter("jrd_x"));
            obj.put("jrd_y", param.getParameter("jrd_y"));
                        
        } catch (JSONException e) {
            WRException we = new WRException(196608, e);
            throw we;
        }
        
        return obj;
    }
    
    private JSONArray getUploadTypes() {
        JSONArray types = new JSONArray();
        // Each configured upload type becomes one array element, in the order the list gives them.
        String[] typeList = WRPTClientContext.getUploadFileTypes();
        for (String type : typeList) {
            types.put(type);
        }
        return types;
    }
}
