/*
 * Builds a rendered crosstab layout for the component named in jrd_comp. After checking
 * parameters, it copies the colCnt, colPos, rowCnt and rowPos values from jrd_objdef into a
 * CrosstabAdapter adapter info. It then loads the component object, fetches its crosstab data and
 * combines both in a CrosstabModel. It calls render and returns the model's JSON under the key
 * "layout", and each failing step logs a WRException and writes an error message.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.CrossDataResult;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.CrosstabModel;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetCrosstabLayoutAction
    extends WRPTCAbstractAction 
{
	
	public int doAction(final ServletRequest req, final ServletResponse res)
	{
		try {
			this.checkActionEnv(req);
		} catch (WRException we) {
		    return this.writeErrorMessage (res, we, this.locale);
		}
		
		final String compName = (String) this.reqParams.get ("jrd_comp");
		if (compName == null) {
			WRException we = new WRException(524293);
			Logger.logE(we);
		    return this.writeErrorMessage (res, we, this.locale);
		}
		final String kvstr = (String) this.reqParams.get ("jrd_objdef");
		if (kvstr == null) {
			WRException we = new WRException(524293);
			Logger.logE(we);
		    return this.writeErrorMessage (res, we, this.locale);
		}
		KVMapDef kvMap = null;
		try {
			kvMap = KVMapDef.parse(kvstr);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
		    return this.writeErrorMessage (res, we, this.locale);
		}

		AdapterInfoImpl adapterInfo = new AdapterInfoImpl("CrosstabAdapter");
		final String kColCnt = "colCnt";
		final String kColPos = "colPos";
		final String kRowCnt = "rowCnt";
		final String kRowPos = "rowPos";

		if (kvMap != null)
		{
			// String.valueOf runs even for a missing key and yields "null". The value is stored
			// only when the key has a non-null entry, so absent keys leave the property unset.
			String val = String.valueOf(kvMap.get(kColCnt));
			if (null != kvMap.get(kColCnt)) {
				adapterInfo.setProperty(kColCnt, val);
			}
			val = String.valueOf(kvMap.get(kColPos));
			if (null != kvMap.get(kColPos)) {
				adapterInfo.setProperty(kColPos, val);
			}
			val = String.valueOf(kvMap.get(kRowCnt));
			if (null != kvMap.get(kRowCnt)) {
				adapterInfo.setProperty(kRowCnt, val);
			}
			val = String.valueOf(kvMap.get(kRowPos));
			if (null != kvMap.get(kRowPos)) {
				adapterInfo.setProperty(kRowPos, val);
			}
		}
		
		// The component object is loaded before its data is queried, so if the service refuses it,
		// no crosstab data is requested.
		Result compResult = this.WRS.getComponent(tid, channel_id, null, compName);
		if (!compResult.isOK())
		{
			WRException we = compResult.getException();
			Logger.logE(we);
		    return writeErrorMessage (res, we, locale);
		}
		WebRptObject wobj = (WebRptObject)compResult.getResultObject();
		
		CrossDataResult crossData = null;
		CrosstabModel layout = null;
		try {
			Result result = this.WRS.getCrosstabData(tid, channel_id, null, compName, adapterInfo);
			if(!result.isOK())
			{
				WRException we = result.getException();
				Logger.logE(we);
			    return writeErrorMessage (res, we, locale);
			}
			crossData = (CrossDataResult) result.getResultObject();
			// The model needs both the component object and the data's JSON. A toJSONObject result
			// that is not a JSONObject fails the cast and is reported through the Throwable branch
			// with code 16711681.
			layout = new CrosstabModel(wobj, (JSONObject) crossData.toJSONObject());
			// render is called inside the same try, before toJSONObject below, so rendering errors
			// are reported the same way as service errors.
			layout.render ();
		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		} catch (Throwable e) {
			WRException we = new WRException(16711681, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, this.locale);
		}
		
		Object data = null;
		try {
			data = layout.toJSONObject();
		} catch (JSONException e)
		{
			WRException we = new WRException(196609, e);
			Logger.logE (we);
			return super.writeErrorMessage(res, we, this.locale);
		}
		
		return this.writeMessage (res, new Message(new ResultObjectImpl("layout", data), this.locale));
	}
}
