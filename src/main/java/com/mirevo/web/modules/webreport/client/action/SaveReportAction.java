/*
 * Saves the current report through the report service. When the request carries no jrd_saveas
 * definition, one is built from the report's current name: target folder and file name taken from
 * its path, link, filter and sort saved, overwrite allowed, status 1. Runtime failures from the
 * service are wrapped in WRException and written as an error message.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONObject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class SaveReportAction extends WRPTCAbstractAction {
	public SaveReportAction() {
	}

	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}
		String json = (String) reqParams.get("jrd_saveas");
		// When the client supplies jrd_saveas, no default is built and the action parameters reach
		// the service unchanged.
		if (json == null) {
			SaveAsDef saveas = new SaveAsDef();

			ReportInfo rptinfo;
			try {
				rptinfo = win.getReport().getReportInfo();
			} catch (WRException we) {
				Logger.logE(we);
				return super.writeErrorMessage(res, we, locale);
			}

			String rptset = rptinfo.getReportName();
			saveas.setTargetFolder(FileUtil.getFilePath(rptset));
			saveas.setName(FileUtil.getFileName(rptset));
			JSONObject att = new JSONObject();
			att.put("link", Boolean.valueOf(true));
			att.put("savefilter", Boolean.valueOf(true));
			att.put("savesort", Boolean.valueOf(true));
			saveas.setAttachedObject(att);
			saveas.setWriteOver(true);
			saveas.setStatus(1);

			// Only the action parameters receive the generated definition; reqParams itself is not
			// modified.
			Aparam.setParameter("jrd_saveas", saveas.toString());
		}
		ActionResult result = null;
		try {
			result = WRS.doAction(tid, channel_id, Aparam);
		} catch (RuntimeException e) {
			WRException we = new WRException(131074, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}
		return writeResultMessage(res, result, locale);
	}
}
