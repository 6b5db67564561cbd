/*
 * Closes one or more reports in the current window and removes them from it. jrd_channels, if
 * present, is a JSON array of channel IDs; without it, or when it cannot be parsed, only the
 * current channel is closed. The response is always an empty success result.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.Report;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

public final class CloseReportAction extends WRPTCAbstractAction {

	@Override
	public int doAction(javax.servlet.ServletRequest req, javax.servlet.ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}
		String strChannels = (String) Aparam.getParameter("jrd_channels");
		String[] channels = (String[]) null;
		if (strChannels != null) {
			try {
				JSONArray tmp = new JSONArray(strChannels);
				channels = new String[tmp.length()];
				for (int i = 0; i < tmp.length(); i++)
					channels[i] = tmp.optString(i);
			} catch (JSONException e) {
				WRException we = new WRException(196610, e);
                Logger.logE(we);
				channels = (String[]) null;
			}
		}

		if (channels != null) {
			int len = channels.length;
			for (int i = 0; i < len; i++) {
				ID chid = Tools.parseID(channels[i]);
				closeReport(chid);
			}
		} else {
			closeReport(this.channel_id);
		}

		return super.writeResultMessage(res, new ResultImpl(), locale);
	}

	private void closeReport(ID chid) {
		// A channel with no report is skipped, so unknown or already-closed IDs do nothing.
		Report report = this.win.getReport(chid);
		if (report != null) {
			report.close();
			this.win.rmvObject(chid);
		}
	}
}
