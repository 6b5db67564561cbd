/*
 * Fetches map data for the component named in jrd_comp from the web report service, using a
 * GMapAdapter adapter info, and returns the service's GMapDataResult under "data". Unlike the
 * crosstab actions, the result is placed in the message as is, with no locale, time zone or JSON
 * conversion step here.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.GMapDataResult;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetGoogleMapDataAction extends WRPTCAbstractAction
{
    public int doAction(final ServletRequest req, final ServletResponse res) {
        try {
            this.checkActionEnv(req);
        } catch (WRException we) {
            return this.writeErrorMessage(res, we, this.locale);
        }
        final String compName = (String)this.reqParams.get("jrd_comp");
        if (compName == null) {
            final WRException we = new WRException(524293);
            Logger.logE(we);
            return this.writeErrorMessage(res, we, this.locale);
        }
        // A missing jrd_objdef is rejected with the same code 524293 as a missing component name.
        final String kvstr = (String)this.reqParams.get("jrd_objdef");
        if (kvstr == null) {
            final WRException we = new WRException(524293);
            Logger.logE(we);
            return this.writeErrorMessage(res, we, this.locale);
        }
        // The adapter info carries only its adapter name, with no properties set on it.
        final AdapterInfoImpl adapterInfo = new AdapterInfoImpl("GMapAdapter");
        Result result = super.getWebReportService().getGoogleMapData(this.tid, this.channel_id, null, compName, adapterInfo);
        if (!result.isOK()) {
            final WRException we = result.getException();
            Logger.logE(we);
            return this.writeErrorMessage(res, we, this.locale);
        }
        // The result is cast straight to GMapDataResult, with no catch around the call or the
        // cast.
        final GMapDataResult data = (GMapDataResult)result.getResultObject();
        return this.writeMessage(res, new Message(new ResultObjectImpl("data", data), this.locale));
    }
}
