/*
 * Returns one slice of table data for a component. The action requires "jrd_comp" and
 * "jrd_objdef", parses the latter as a key-value map and copies the paging keys rowCnt, rowPos,
 * gCnt and gPos into a "TableAdapter" adapter info. It passes that adapter info to
 * WRS.getTableData. A successful result gets the user's locale and time zone, is converted to JSON
 * and sent under "data", and its binary data map is stored on the report window.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.TableDataResult;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.webreport.client.ReportWindowImpl;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetTableDataAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {

		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}
		String compName = (String) reqParams.get("jrd_comp");
		// Both parameters are required, and a missing one of either is logged and reported with
		// the same error 524293.
		if (compName == null) {
			WRException we = new WRException(524293);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		String kvstr = (String) reqParams.get("jrd_objdef");
		if (kvstr == null) {
			WRException we = new WRException(524293);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		KVMapDef kvMap = null;
		try {
			kvMap = KVMapDef.parse(kvstr);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		// Only these four keys are copied; other entries in the map are ignored, and a key that is
		// absent leaves its property unset.
		AdapterInfoImpl adapterInfo = new AdapterInfoImpl("TableAdapter");
		final String kRowCnt = "rowCnt";
		final String kRowPos = "rowPos";
		final String kLeafGCnt = "gCnt";
		final String kLeafGPos = "gPos";
		if (kvMap != null) {
			String rowCnt = (String) kvMap.get(kRowCnt);
			if (rowCnt != null) {
				adapterInfo.setProperty(kRowCnt, rowCnt);
			}
			String rowPos = (String) kvMap.get(kRowPos);
			if (rowPos != null) {
				adapterInfo.setProperty(kRowPos, rowPos);
			}
			String leafCnt = (String) kvMap.get(kLeafGCnt);
			if (leafCnt != null) {
				adapterInfo.setProperty(kLeafGCnt, leafCnt);
			}
			String leafPos = (String) kvMap.get(kLeafGPos);
			if (leafPos != null) {
				adapterInfo.setProperty(kLeafGPos, leafPos);
			}
		}
		TableDataResult tableData = null;
		try {
			Result result = WRS.getTableData(tid, channel_id, null, compName, adapterInfo);
			if (result.isOK()) {
				tableData = (TableDataResult) result.getResultObject();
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
		tableData.setLocale(locale);
		tableData.setTimeZone(timezone);
		// Conversion runs before the binary data map is stored on the window, so a conversion
		// failure leaves the window's previous map in place.
		Object data = null;
		try {
			data = tableData.toJSONObject();
		} catch (JSONException e) {
			WRException we = new WRException(196609, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}
		((ReportWindowImpl) win).setBinaryDataMap(tableData.getBinaryDataMap());

		return writeMessage(res, new Message(new ResultObjectImpl("data", data), locale));
	}
}
