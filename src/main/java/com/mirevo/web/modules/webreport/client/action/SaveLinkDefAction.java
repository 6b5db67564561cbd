/*
 * Saves a link definition taken from jrd_objdef after parsing it as JSON, then forwards the action
 * to the report service for the current window and channel and writes the result message.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class SaveLinkDefAction extends WRPTCAbstractAction {

	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		String linkDefStr = (String) Aparam.getParameter("jrd_objdef");

		LinkDef linkDef;
		try {
			linkDef = LinkDef.parseJson(linkDefStr);
		} catch (JSONException e) {
			// Malformed JSON stops the action here with an error message; nothing is sent to the
			// service.
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		// For a link with a chart axis other than -1 and type 0, a null or blank prefix gets a
		// default report-running page, and the re-serialized definition replaces the parameter so
		// the service receives the filled prefix.
		if (linkDef.getChartAxis() != -1 && linkDef.getType() == 0) {
			String prefix = linkDef.getPrefix();
			if (prefix == null || prefix.trim().length() == 0) {
				linkDef.setPrefix("./../mirevo/runReport.jsp");
			}
			Aparam.setParameter("jrd_objdef", linkDef.toString());
		}

		ActionResult result = null;
		try {
			result = WRS.doAction(tid, channel_id, Aparam);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		return writeResultMessage(res, result, locale);
	}
}
