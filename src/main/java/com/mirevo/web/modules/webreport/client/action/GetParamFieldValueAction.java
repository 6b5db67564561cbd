/*
 * Asks the web report service for parameter field values and returns them as JSON under "data".
 * The FieldDataResult gets the request's locale and time zone before it is serialized. Service
 * refusals, thrown exceptions and serialization failures each end the request with a logged error
 * message.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FieldDataResult;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetParamFieldValueAction extends WRPTCAbstractAction
{
    @Override
    public int doAction (ServletRequest req, ServletResponse res)
    {
        try {
            this.checkActionEnv(req);
        } catch (WRException we) {
            return this.writeErrorMessage(res, we, this.locale);
        }
        
        // jrd_comp is not checked here, so if it is absent, null is passed on to
        // getParamFieldValue.
        final String inst = (String)this.reqParams.get
            ("jrd_comp");
        FieldDataResult fieldData = null;
        try {
            Result result = this.WRS.
                getParamFieldValue(this.tid, this.channel_id, inst);
            if(!result.isOK()){
                final WRException we = result.getException();
                Logger.logE(we);
                return this.writeErrorMessage(res, we, this.locale);
            }
            fieldData = (FieldDataResult)result.getResultObject ();
        }
        catch (WRException we) {
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        }
        catch (Throwable e1) {
            WRException we = new WRException (16711681, e1);
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        }
        
        // These are set after the try, so they apply only to a result that got this far. They are
        // set before toJSONObject so serialization can use them.
        fieldData.setLocale(this.locale);
        fieldData.setTimeZone(this.timezone);
        
        Object data = null;
        try {
            data = fieldData.toJSONObject();
        } catch (JSONException e) {
            WRException we = new WRException (196609, e);
            Logger.logE(we);
            return super.writeErrorMessage(res, we, this.locale);
        }
        return this.writeMessage (res, new Message(new ResultObjectImpl
            ("data", data), this.locale));
    }

}
