/*
 * Turns an array of millisecond timestamps into a list of distinct display/value pairs and,
 * optionally, a formatted range. When "spfunc" is given, each timestamp and each range endpoint is
 * first passed through FilterCtrlTool.getSpecDate. Each entry's "text" uses the requested "format"
 * (default yyyy-MM-dd). Its "value" uses the default pattern for the SQL type mapped from
 * "paramType". Any exception, including bad casts or a non-numeric spfunc, is logged and returned
 * as a WRException result rather than thrown.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import toolkit.db.gui.MappingSQLType;

public class GetSpecDataArrayAction extends AbstractAction{
	@Override
	public ActionResult _doAction(ActionParameter Aparam) {
		try {
			Object sfObj = null, fmtObj = null, rangeObj = null;
			sfObj = Aparam.getParameter("spfunc");
			JSONArray dateArrObj = (JSONArray) Aparam.getParameter("dateArr");
			fmtObj = Aparam.getParameter("format");
			String paramType = (String) Aparam.getParameter("paramType");
			// dateArr is mandatory; this exception is caught below and becomes the error result.
			if (dateArrObj == null) {
				throw new IllegalArgumentException(
						"Date String could not be null");
			}
			// -1 means no special-date conversion is applied to any timestamp.
			int specFunc = -1;
			String format = "yyyy-MM-dd";
			if (sfObj != null) {
				specFunc = Integer.parseInt((String) sfObj);
			}
			if (fmtObj != null) {
				format = (String) fmtObj;
			}

			ResultObjectImpl dtRstArr = new ResultObjectImpl();
			long x = 0L;
			String disp = "";
			String real = "";

			JSONArray jsonArray = new JSONArray();
			int SQLType = MappingSQLType.mergeParamTypeToSQLType(paramType);
			String defaultFormat = StringUtil.getDefaultFormatPattern(SQLType);
			HashMap<String, Long> map = new HashMap<String, Long>();
			Long val = 0l;
			String key = null;
			for (int i = 0; i < dateArrObj.size(); i++) {
				// Each element must be a Long, otherwise the ClassCastException ends in the error
				// result.
				x = ((Long) dateArrObj.get(i)).longValue();
				if (specFunc != -1) {
					x = FilterCtrlTool.getSpecDate(x, specFunc, paramType);
				}
				val = x;
				// Deduplication is on the converted value, keyed by its hex string. Inputs that
				// convert to the same millisecond value produce a single entry, and the first
				// occurrence keeps its position.
				key = Long.toHexString(val);
				if (!map.containsKey(key)) {
					map.put(key, val);
					ResultObjectImpl ele = new ResultObjectImpl();
					disp = formatDateTime(x, format);
					real = formatDateTime(x, defaultFormat);
					ele.put("text", disp);
					ele.put("value", real);
					jsonArray.add(ele);
				}
			}
			JSONObject resultJsonObject = new JSONObject();
			resultJsonObject.put("dateArr", jsonArray);
			rangeObj = Aparam.getParameter("range");
			if (rangeObj != null) {
				JSONObject rjo = (JSONObject) rangeObj;
				String uuid1 = rjo.optString("startUUID");
				String uuid2 = rjo.optString("endUUID");
				long s = rjo.optLong("startValue");
				long e = rjo.optLong("endValue");
				// Range endpoints go through the same conversion so they line up with the
				// converted array entries.
				if (specFunc != -1) {
					s = FilterCtrlTool.getSpecDate(s, specFunc, paramType);
					e = FilterCtrlTool.getSpecDate(e, specFunc, paramType);
				}
				JSONObject rangeJsonObject = new JSONObject();
				rangeJsonObject.put("startUUID", uuid1);
				rangeJsonObject.put("endUUID", uuid2);

				// The range carries both raw longs and the two formatted forms, mirroring the
				// text/value pair of each array entry.
				rangeJsonObject.put("startLong", Long.valueOf(s));
				rangeJsonObject.put("endLong", Long.valueOf(e));
				rangeJsonObject.put("startText", formatDateTime(Long.valueOf(s),
						format));
				rangeJsonObject.put("endText", formatDateTime(Long.valueOf(e),
						format));
				rangeJsonObject.put("startValue", formatDateTime(
						Long.valueOf(s), defaultFormat));
				rangeJsonObject.put("endValue", formatDateTime(Long.valueOf(e),
						defaultFormat));

				resultJsonObject.put("range", rangeJsonObject);
			}
			dtRstArr.put("data", resultJsonObject);

			return new ActionResultImpl(dtRstArr);
		} catch (Exception e) {
			WRException we = new WRException(0, e.getMessage());
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
	}
	/**
	 * A new SimpleDateFormat is built per call, and it formats in the JVM default time zone; mills
	 * is unboxed, so it must not be null.
	 */
	private String formatDateTime(Long mills, String defaultFormat) {
		SimpleDateFormat SDF = new SimpleDateFormat(defaultFormat);
		return SDF.format(new Date(mills.longValue()));
	}
}
