/*
 * Parses a key/value window status from jrd_objdef, stores it on the current window, and replies
 * with a message built from that window.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class SaveWindowStatusAction extends WRPTCAbstractAction {

	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}
		String jstatus = (String) reqParams.get("jrd_objdef");
		// A missing status is not an error: an empty result is written and the window is left
		// unchanged.
		if (jstatus == null) {
			return super.writeResultMessage(res, new ResultImpl(), locale);
		}

		KVMapDef kvMap = null;
		try {
			kvMap = KVMapDef.parse(jstatus);
		} catch (JSONException e) {
			// Malformed JSON is reported as an error message before the window status is touched.
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		try {
			win.setWindowStatus(kvMap);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		return super.writeMessage(res, new Message(win, locale));
	}
}
