/*
 * Fetches crosstab data for the component named in jrd_comp. The colCnt, colPos, rowCnt and rowPos
 * values from the jrd_objdef JSON are copied onto a CrosstabAdapter adapter info, and the service
 * returns a CrossDataResult. That result is given the request's locale and time zone before being
 * serialized under "data". Each failing step logs a WRException and writes an error message in
 * place of data.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.CrossDataResult;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetCrosstabDataAction extends WRPTCAbstractAction {
    public int doAction(final ServletRequest req, final ServletResponse res) {
        try {
            this.checkActionEnv(req);
        } catch (WRException we) {
            return this.writeErrorMessage(res, we, this.locale);
        }
        // Both required parameters are checked before any parsing, and a missing jrd_comp or
        // jrd_objdef is reported with the same code 524293.
        final String compName = (String)this.reqParams.get("jrd_comp");
        if (compName == null) {
            final WRException we = new WRException(524293);
            Logger.logE(we);
            return this.writeErrorMessage(res, we, this.locale);
        }
        final String kvstr = (String)this.reqParams.get("jrd_objdef");
        if (kvstr == null) {
            final WRException we = new WRException(524293);
            Logger.logE(we);
            return this.writeErrorMessage(res, we, this.locale);
        }
        KVMapDef kvMap = null;
        try {
            kvMap = KVMapDef.parse(kvstr);
        } catch (JSONException e) {
            final WRException we = new WRException(196610, e);
            Logger.logE(we);
            return this.writeErrorMessage(res, we, this.locale);
        }
        final AdapterInfoImpl adapterInfo = new AdapterInfoImpl("CrosstabAdapter");
        final String kColCnt = "colCnt";
        final String kColPos = "colPos";
        final String kRowCnt = "rowCnt";
        final String kRowPos = "rowPos";
        if (kvMap != null) {
            // Only keys present with a non-null value are copied, converted with String.valueOf.
            // For example, {"colPos": 40} sets colPos to "40" and leaves the other three unset
            // rather than storing the string "null".
            String val = kvMap.get(kColCnt) == null ? null : String.valueOf(kvMap.get(kColCnt));
            if (null != val) {
                adapterInfo.setProperty(kColCnt, val);
            }
            val = kvMap.get(kColPos) == null ? null : String.valueOf(kvMap.get(kColPos));
            if (null != val) {
                adapterInfo.setProperty(kColPos, val);
            }
            val = kvMap.get(kRowCnt) == null ? null : String.valueOf(kvMap.get(kRowCnt));
            if (null != val) {
                adapterInfo.setProperty(kRowCnt, val);
            }
            val = kvMap.get(kRowPos) == null ? null : String.valueOf(kvMap.get(kRowPos));
            if (null != val) {
                adapterInfo.setProperty(kRowPos, val);
            }
        }
        CrossDataResult crossData = null;
        try {
            Result result = this.WRS.getCrosstabData(this.tid, this.channel_id, null, compName, adapterInfo);
            if (!result.isOK()) {
                final WRException we = result.getException();
                Logger.logE(we);
                return this.writeErrorMessage(res, we, this.locale);
            }
            crossData = (CrossDataResult)result.getResultObject();
        } catch (WRException we) {
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        } catch (Throwable e2) {
            final WRException we = new WRException(16711681, e2);
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        }
        // Locale and time zone are applied before toJSONObject, so anything the serialization
        // formats can follow the request's settings.
        crossData.setLocale(this.locale);
        crossData.setTimeZone(this.timezone);
        Object data = null;
        try {
            // A JSONException while serializing maps to code 196609, which is distinct from the
            // 196610 used for an unparseable request definition.
            data = crossData.toJSONObject();
        } catch (JSONException e) {
            final WRException we = new WRException(196609, e);
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        }
        return this.writeMessage(res, new Message(new ResultObjectImpl("data", data), this.locale));
    }
}
