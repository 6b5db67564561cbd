/*
 * Makes the request's channel the current report of win, then fetches that channel's component
 * from WRS and returns it serialized as JSON. The reply is an ActionResultImpl carrying the
 * channel id, the terminal id and the JSON under the key "template". A non-OK fetch result is
 * written back as is. Exceptions from fetching or serializing are logged and written as error
 * messages.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class ChangeCurrentRptsetAction extends WRPTCAbstractAction {

	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		// The current report is switched before the fetch, so it stays switched even when the
		// fetch or serialization fails afterwards.
		win.setCurrentReportAs(channel_id);

		WebRptObject wpt = null;

		try {
			Result result = WRS.getComponent(tid, channel_id, null, null);
			if (!result.isOK()) {
				return super.writeResultMessage(res, result, locale);
			}

			wpt = (WebRptObject) result.getResultObject();
		} catch (RuntimeException e) {
			WRException we = new WRException(131074, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		} catch (Throwable e) {
			WRException we = new WRException(16711681, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}

		JSONObject template;
		try {
			template = wpt.toJSONObject();
		} catch (JSONException e) {
			WRException we = new WRException(196609, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		} catch (Throwable e) {
			WRException we = new WRException(16711681, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}

		ActionResultImpl result = new ActionResultImpl();
		result.setChannelID(channel_id);
		result.setTerminalID(tid);
		result.setResultObject(new ResultObjectImpl("template", template));

		return super.writeResultMessage(res, result, locale);
	}

} // end of class ChangeCurrentRptsetAction
