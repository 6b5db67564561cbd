/*
 * Parses the report and catalog resource definitions from jrd_report and jrd_catalog and asks WRS
 * for their ReportInfo for the current user. It then sets the full-info flag from jrd_fullinfo and
 * writes the ReportInfo as a Message.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class LoadReportInfoAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		ReportInfo rptInfo;
		ResourceDef rptDef;
		ResourceDef catDef;
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		String rptStr = (String)Aparam.getParameter("jrd_report");
		String catStr = (String)Aparam.getParameter("jrd_catalog");

		try {
			rptDef = ResourceDef.parse(rptStr);
			catDef = ResourceDef.parse(catStr);
			rptInfo = null;
		} catch (JSONException e) {
			WRException we = new WRException(196610,e);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		try {
			Result result = WRS.getReportInfo(rptDef, catDef, user);
			// A non-OK Result is logged and reported with its own exception, in the same way as a
			// thrown WRException.
			if(!result.isOK()){
				WRException we = result.getException();
				Logger.logE(we);
				return writeErrorMessage(res, we, locale);
			}
			rptInfo = (ReportInfo)result.getResultObject();
		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		} catch (Throwable e) {
			WRException we = new WRException(16711681, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}

		// Setting fullinfo
		String fullinfo = req.getParameter("jrd_fullinfo");
		// This flag is read from the raw request, not from Aparam; Boolean.parseBoolean gives true
		// only for "true" in any letter case, and false for null or any other value.
		boolean isFull = Boolean.parseBoolean(fullinfo);
		rptInfo.setFullInfo(isFull);

		return super.writeMessage(res, new Message(rptInfo, locale));
	}
}
