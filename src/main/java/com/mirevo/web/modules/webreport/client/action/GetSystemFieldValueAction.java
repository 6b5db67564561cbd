/*
 * Fetches the system field value for the component named by "jrd_comp" in the current window and
 * channel. It applies the user's locale and time zone to the value, converts it to JSON and
 * replies under "data". Each failure is logged and ends the request with an error message.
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

public class GetSystemFieldValueAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		String inst = (String) reqParams.get("jrd_comp");

		FieldDataResult fieldData = null;
		try {
			Result result = WRS.getSystemFieldValue(tid, channel_id, inst);
			if (result.isOK()) {
				fieldData = (FieldDataResult) result.getResultObject();
			} else {
				WRException we = result.getException();
				Logger.logE(we);
				return writeErrorMessage(res, we, locale);
			}
		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		} catch (Throwable e) {
			WRException we = new WRException(16711681, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}
		// Locale and time zone are set before toJSONObject so that the conversion works with the
		// user's settings.
		fieldData.setLocale(locale);
		fieldData.setTimeZone(timezone);
		Object data = null;
		try {
			data = fieldData.toJSONObject();
		} catch (JSONException e) {
			// A conversion failure uses 196609, which keeps it apart from the 196610 used when a
			// request parameter can't be parsed.
			WRException we = new WRException(196609, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}

		return writeMessage(res, new Message(new ResultObjectImpl("data", data), locale));
	}
}
