/*
 * Turns a date described by the jrd_objdef JSON into a timestamp plus two formatted strings and
 * writes them as a JSON result. dateMs wins when present; otherwise dateStr is parsed with
 * pattern. On failure the result carries success false and an HTML-escaped message, and the error
 * code is returned instead of thrown.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.util.APIUtil;

public class FormatDateAction extends AbstractAction {
	@Override
	protected int _doAction(HttpServletRequest req, HttpServletResponse res) {
		ActionParameter Aparam = this.E.getActionParameter();

		JSONObject def = (JSONObject) Aparam.getParameter("jrd_objdef");
		Date date = null;
		try {
			Long dateMs = def.getLong("dateMs");
			date = new Date(dateMs.longValue());
		} catch (JSONException e) {
		}

		boolean isValid = true;
		int errorCode = 0;
		String dispDate = "";
		String realDate = "";
		String msg = "";
		try {
			// pattern is required on both routes; without it getString raises JSONException, which
			// gives code 196610.
			String pattern = def.getString("pattern");
			String dispPattern = def.optString("dispPattern", null);
			SimpleDateFormat sdf = null;
			if (date == null) {
				String dateStr = def.getString("dateStr");
				sdf = new SimpleDateFormat(pattern, this.locale);
				date = sdf.parse(dateStr);
			}
			// dispDate stays empty when dispPattern is missing or blank, such as "  ".
			if ((dispPattern != null) && (dispPattern.trim().length() > 0)) {
				sdf = new SimpleDateFormat(dispPattern, this.locale);
				dispDate = sdf.format(date);
			}
			if ((pattern != null) && (pattern.trim().length() > 0)) {
				sdf = new SimpleDateFormat(pattern, this.locale);
				realDate = sdf.format(date);
			}
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			errorCode = 196610;
			isValid = false;
			if (e != null) {
				msg = APIUtil.escapeHtmlSpecialChars(e.getMessage());
			}
		} catch (ParseException e) {
			// Unparseable dateStr gives code 1.
			WRException we = new WRException(1, e);
			Logger.logE(we);
			errorCode = 1;
			isValid = false;
			if (e != null) {
				msg = APIUtil.escapeHtmlSpecialChars(e.getMessage());
			}
		}

		KVMapDef kvmap = new KVMapDef();
		kvmap.put("success", isValid);
		if (isValid) {
			kvmap.put("dateMs", date != null ? Long.valueOf(date.getTime())
					: "");
			kvmap.put("dispDate", dispDate);
			kvmap.put("realDate", realDate);
		} else {
			kvmap.put("msg", msg);
		}
		ActionResultImpl rst = new ActionResultImpl(kvmap);
		super.writeResultMessage(res, rst, this.locale);
		return errorCode;
	}
}
