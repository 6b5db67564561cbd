/*
 * Returns the chart data of one named component as a JSON message. The environment check, the
 * required jrd_comp parameter, a call to WRS.getChartData with a ChartAdapter adapter and the JSON
 * conversion run in that order. Each failure is logged and answered with a localized error message
 * rather than an error page, and its code is returned.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ChartDataResult;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetChartDataAction extends WRPTCAbstractAction {
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorMessage(res, we, locale);
        }

        String compName = (String) reqParams.get("jrd_comp");
        // A missing component name is reported with code 524293 and the parameter name as its
        // argument.
        if (compName == null) {
            WRException we = new WRException(524293, "jrd_comp");
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }

        AdapterInfoImpl adapterInfo = new AdapterInfoImpl("ChartAdapter");

        ChartDataResult chartData = null;
        try {
            Result result = WRS.getChartData(tid, channel_id, null, compName, adapterInfo);
            if (!result.isOK()) {
                WRException we = result.getException();
                Logger.logE(we);
                return writeErrorMessage(res, we, locale);
            }
            chartData = (ChartDataResult) result.getResultObject();
        } catch (WRException we) {
            Logger.logE(we);
            return super.writeErrorMessage(res, we, locale);
        } catch (Throwable e) {
            WRException we = new WRException(16711681, e);
            Logger.logE(we);
            return super.writeErrorMessage(res, we, locale);
        }

        // The locale and time zone are set before toJSONObject so that the serialized values use
        // the request's settings.
        chartData.setLocale(locale);
        chartData.setTimeZone(timezone);

        Object data = null;
        try {
            data = chartData.toJSONObject();
        } catch (JSONException e) {
            WRException we = new WRException(196609, e);
            Logger.logE(we);
            return super.writeErrorMessage(res, we, locale);
        }

        // The JSON value is sent under the key "data".
        return writeMessage(res, new Message(new ResultObjectImpl("data", data), locale));
    }
}
