/*
 * Returns the report information for the current window and channel, marked as full or brief
 * according to the jrd_fullinfo request parameter.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetReportInfoAction extends WRPTCAbstractAction {
    public int doAction(final ServletRequest req, final ServletResponse res) {
        try {
            this.checkActionEnv(req);
        } catch (WRException we) {
            return this.writeErrorMessage(res, we, this.locale);
        }
        final String fullinfo = req.getParameter("jrd_fullinfo");
        // Boolean.parseBoolean is true only for "true" in any letter case. For example, "TRUE"
        // gives true, while "1", "yes" or a missing parameter give false.
        final boolean isFull = Boolean.parseBoolean(fullinfo);
        ReportInfo rptInfo = null;
        try {
            Result result = this.WRS.getReportInfo(this.tid, this.channel_id, null);
            if (!result.isOK()) {
                final WRException we = result.getException();
                Logger.logE(we);
                return this.writeErrorMessage(res, we, this.locale);
            }
            rptInfo = (ReportInfo) result.getResultObject();
        } catch (WRException we) {
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        }
        // The flag is set on the returned ReportInfo before it becomes the message body, which is
        // written unwrapped rather than under a named key.
        rptInfo.setFullInfo(isFull);
        return this.writeMessage(res, new Message(rptInfo, this.locale));
    }
}
