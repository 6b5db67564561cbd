/*
 * Renders the detail-report editing dialog for a component and preloads any stored detail
 * definition. doAction reads jrd_comp, jrd_bv_name and an optional JSON jrd_objdef, and parses
 * jrd_objdef into a DetailDef; a parse failure ends the request with a logged error. It then
 * refreshes a DetailReportDialog and fills the title, terminal, channel and bv view logics. It
 * also asks loadDetailDef for the definition text placed in detailDef. Every error is logged and
 * written through writeErrorPage, and 0 means the page was written.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.DetailReportDialog;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenDetailEditAction extends WRPTCAbstractAction {
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        // fill attributes which is needed for this Action
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }

        String compName = (String) Aparam.getParameter("jrd_comp");
        String bvName = (String) Aparam.getParameter("jrd_bv_name");
        String strDef = (String) Aparam.getParameter("jrd_objdef");
        // Stays null when jrd_objdef is absent, and that null is still passed on to loadDetailDef.
        DetailDef chdDef = null;
        if (strDef != null) {
            try {
                chdDef = DetailDef.parse_2(strDef);
            } catch (JSONException e) {
                // Malformed JSON stops the action before the content type is set or any template
                // is loaded.
                WRException we = new WRException(196610, e);
                Logger.logE(we);
                return writeErrorPage(res, we);
            }
        }
       
        // Step 3. create Action Evn
        WRPTCActionEnv env = new WRPTCActionEnvImpl(win, Aparam);

        // Step 4. set the content-type for the response
        res.setContentType("text/html; charset=utf-8");

        try {
            // Step 5. get view define from server & load detail define page template
            DetailReportDialog dialog = new DetailReportDialog(env);
            dialog.refresh();
            
            Templates template = dialog.getTemplate();
            ViewLogic vl = dialog.getViewLogic();

            // Set values to Add ViewLogics
            ViewLogic v = vl.getViewLogic("title");
            if (v != null) {
                v.setValue(WRPTClientContext.getPageTitle(DetailReportDialog.class.getName(), win.getNLSProvider()));
            }

            v = vl.getViewLogic("terminal");

            if (v != null)
                v.setValue((tid));

            v = vl.getViewLogic("channel");

            if (v != null)
                v.setValue((channel_id));
            
            v = vl.getViewLogic("bv");
            if (v != null) {
                v.setValue(bvName);
            }
            
            // If we have saved DetailDef for selected item, load it.
            v = vl.getViewLogic("detailDef");
            // loadDetailDef runs only when the template has a detailDef slot, so a template
            // without that slot makes no WRS.getDetailDef call.
            if (v != null) {
                v.setValue(loadDetailDef(tid, channel_id, compName, chdDef));
            }

            // Append values to Assemble the template			
            TemplateAssembler.write(res.getWriter(), template, vl);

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
     * Fetches the detail definition for the given terminal, channel and component through
     * WRS.getDetailDef, passing def as supplied, which may be null. A failed Result is rethrown as
     * its own WRException, and doAction logs it and turns it into the error page. A successful
     * result with no object yields an empty string, so this method never returns null. Otherwise
     * the definition's toString text is returned.
     */
    private String loadDetailDef(ID tid, ID channel_id, String chartName, DetailDef def)
            throws WRException {
        Result res = null;
        res = WRS.getDetailDef(tid, channel_id, chartName, def);

        if (!res.isOK()) {
            throw res.getException();
        } else {
            DetailDef adef = (DetailDef) res.getResultObject();
            return (adef != null) ? adef.toString() : "";
        }
    }
}
