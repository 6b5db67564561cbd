/*
 * Returns the report template of the component named in jrd_comp. The service's WebRptObject is
 * converted with toJSONObject and written under the key "template".
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetReportAction extends WRPTCAbstractAction {
    public int doAction(final ServletRequest req, final ServletResponse res) {
        try {
            this.checkActionEnv(req);
        } catch (WRException we) {
            return this.writeErrorMessage(res, we, this.locale);
        }
        // jrd_comp is not checked for null here, and whatever is present is passed to
        // getComponent.
        final String compName = (String) this.reqParams.get("jrd_comp");
        WebRptObject wpt = null;
        try {
            // Only WRException is caught here, unlike the data actions, so other exceptions from
            // the call or the cast propagate out of doAction.
            Result result = this.WRS.getComponent(this.tid, this.channel_id, null, compName);
            if (!result.isOK()) {
                final WRException we = result.getException();
                Logger.logE(we);
                return this.writeErrorMessage(res, we, this.locale);
            }
            wpt = (WebRptObject) result.getResultObject();
        } catch (WRException we) {
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        }
        Object template;
        try {
            // A serialization failure maps to 196609, the code these actions use for toJSONObject
            // errors.
            template = wpt.toJSONObject();
        } catch (JSONException e) {
            final WRException we = new WRException(196609, e);
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        }
        return this.writeMessage(res, new Message(new ResultObjectImpl("template", template), this.locale));
    }
}
