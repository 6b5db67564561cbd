/*
 * Returns the values of one component column as a JSON message. The jrd_objdef parameter is parsed
 * as a ColumnValuesDef, and initAdpterInfo turns it into properties of a ValuesAdapter.
 * WRS.getColumnValues then fetches the values, and the result is given the definition's types and
 * format plus the request's locale and time zone before serialization. Each failing step logs a
 * WRException and returns its code through writeErrorMessage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import jet.dataservice.api.adapter.AdapterInfo;

public final class GetColumnValuesAction extends WRPTCAbstractAction {
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorMessage(res, we, locale);
        }

        String defStr = (String) reqParams.get("jrd_objdef");
        // A missing definition yields code 524293 with no argument, unlike the chart action, which
        // names the missing parameter.
        if (defStr == null) {
            WRException we = new WRException(524293);
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }
        ColumnValuesDef def = null;
        try {
            // Malformed definition JSON maps to code 196610, which is distinct from the 196609
            // used when serializing the result fails.
            def = ColumnValuesDef.parse(defStr);
        } catch (JSONException e) {
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }

        String compName = def.getCompName();
        ValueDataResult valueData = null;
        try {
            Result result = WRS.getColumnValues(tid, channel_id, null, compName, initAdpterInfo(def));
            if (!result.isOK()) {
                WRException we = result.getException();
                Logger.logE(we);
                return writeErrorMessage(res, we, locale);
            }
            valueData = (ValueDataResult) result.getResultObject();
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }

        // These setters run before toJSONObject so that the output uses the definition's SQL type,
        // value type and format together with the request's locale and time zone.
        valueData.setSqlType(def.getSqlType());
        valueData.setValueType(def.getValueType());
        valueData.setLocale(locale);
        valueData.setTimeZone(timezone);
        valueData.setFormat(def.getFormat());

        Object data = null;
        try {
            data = valueData.toJSONObject();
        } catch (JSONException e) {
            WRException we = new WRException(196609, e);
            Logger.logE(we);
            return super.writeErrorMessage(res, we, locale);
        }
        return writeMessage(res, new Message(new ResultObjectImpl("data", data), locale));
    }

    /**
     * The optional text fields column, datasource, query and bv are added only when non-null,
     * while index, num, type and sqlType are always added as decimal strings. topN and bottomN
     * appear only when positive: a topN of 5 adds "5", while 0 or -1 adds nothing, so the adapter
     * receives no such property.
     */
    private AdapterInfo initAdpterInfo(ColumnValuesDef def) {
        AdapterInfoImpl adInfo = new AdapterInfoImpl("ValuesAdapter");

        String colName = def.getColumn();
        if (colName != null)
            adInfo.setProperty("column", colName);
        String ds = def.getDataSourceName();
        if (ds != null)
            adInfo.setProperty("datasource", ds);
        String query = def.getQueryName();
        if (query != null)
            adInfo.setProperty("query", query);
        String bv = def.getBusinessName();
        if (bv != null)
            adInfo.setProperty("bv", bv);

        adInfo.setProperty("index", Integer.toString(def.getIndex()));
        adInfo.setProperty("num", Integer.toString(def.getNum()));
        // The "type" property carries the value type, the same number later applied to the result
        // through setValueType.
        adInfo.setProperty("type", Integer.toString(def.getValueType()));
        adInfo.setProperty("sqlType", Integer.toString(def.getSqlType()));
        if (def.getTopN() > 0)
            adInfo.setProperty("topN", Integer.toString(def.getTopN()));
        if (def.getBottomN() > 0)
            adInfo.setProperty("bottomN", Integer.toString(def.getBottomN()));

        return adInfo;
    }
}
