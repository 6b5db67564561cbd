/*
 * Returns the JSON form of an LC's ReportInfo, full or reduced according to jrd_full_res. If no LC
 * engine is found, the result is returned with no result object set. A JSONException is wrapped in
 * a WRException with code 196609, logged and rethrown.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

/**
 * 获取某个组件在报表中的资源情况。
 * 
 * 
 */

public class GetReportInfoAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter Aparam) {
        String dashID = (String) Aparam.getParameter("jrd_dsbid");
        String lcId = (String) Aparam.getParameter("jrd_lcid");
        Object fullRes = Aparam.getParameter("jrd_full_res");

        ActionResultImpl res = new ActionResultImpl();

        LCEngineImpl LE = getLCEngine(dashID, lcId);
        if (LE == null) {
            return res;
        }
        ReportInfo rptInfo = LE.getReportInfo();

        boolean isFull = false;
        // Only a Boolean value is honoured here; a string such as "true" leaves isFull false. This
        // differs from GetLCUsedResourceAction, where any non-null value counts.
        if (fullRes != null && (fullRes instanceof Boolean)) {
            isFull = ((Boolean) fullRes).booleanValue();
        }
        // The flag is set on the ReportInfo object before toJSONObject reads it.
        rptInfo.setFullInfo(isFull);
        try {
            res.setResultObject(new ResultObjectImpl(rptInfo.toJSONObject()));
        } catch (JSONException e) {
            WRException we = new WRException(196609, e);
            Logger.logE(we);
            throw we;
        }
        return res;
    }


}
