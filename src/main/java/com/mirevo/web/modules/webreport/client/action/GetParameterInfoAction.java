/*
 * Describes the parameters of a report. The report and catalog definitions in jrd_report and
 * jrd_catalog are parsed, and the service builds a ReportInfo for them and the current user. The
 * parameter infos of its sheets are returned under "data" as a JSON array with one inner array per
 * sheet.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SheetInfo;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetParameterInfoAction extends WRPTCAbstractAction {
    public int doAction(final ServletRequest req, final ServletResponse res) {
        try {
            this.checkActionEnv(req);
        } catch (WRException we) {
            return this.writeErrorMessage(res, we, this.locale);
        }
        // Both definitions come from Aparam, not reqParams, and are parsed in one try, so an error
        // in either yields a single code 196610 response.
        final String rptStr = (String) this.Aparam.getParameter("jrd_report");
        final String catStr = (String) this.Aparam.getParameter("jrd_catalog");
        ResourceDef rptDef;
        ResourceDef catDef;
        ReportInfo rptInfo = null;
        JSONArray paramInfo = null;
        try {
            rptDef = ResourceDef.parse(rptStr);
            catDef = ResourceDef.parse(catStr);
        } catch (JSONException e) {
            final WRException we = new WRException(196610, e);
            Logger.logE(we);
            return this.writeErrorMessage(res, we, this.locale);
        }
        try {
            // Looked up by resource definitions and user, not by window and channel as the
            // component actions are.
            Result result = this.WRS.getReportInfo(rptDef, catDef, this.user);
            if (!result.isOK()) {
                final WRException we = result.getException();
                Logger.logE(we);
                return this.writeErrorMessage(res, we, this.locale);
            }
            rptInfo = (ReportInfo) result.getResultObject();
            paramInfo = this.getParamInfos(rptInfo);
        } catch (WRException we) {
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        } catch (JSONException e) {
            final WRException we = new WRException(196609, e);
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        } catch (Throwable e2) {
            final WRException we = new WRException(16711681, e2);
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        }
        return super.writeMessage(res, new Message(new ResultObjectImpl("data", paramInfo), this.locale));
    }

    /**
     * Keeps the sheet order from getSheetInfos. For example, two sheets with parameters p1, p2 and
     * none give [[p1, p2], []], so an empty sheet still takes a slot.
     */
    private JSONArray getParamInfos(final ReportInfo rptInfo) throws JSONException {
        final JSONArray params = new JSONArray();
        final Iterator<SheetInfo> sheets = rptInfo.getSheetInfos().iterator();
        while (sheets.hasNext()) {
            final SheetInfo sheetInfo = sheets.next();
            params.put(JSONArray.listToJSONArray(sheetInfo.getParameterInfos()));
        }
        return params;
    }
}
