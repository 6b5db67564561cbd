/*
 * Returns the report styles that the web report service supports, converted to a JSON array and
 * sent under the key "data".
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportStyleImpl;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.util.json.JSONArray;

import java.util.Collection;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetSupportStylesAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		WebReportService ws = getWebReportService();
		Result result = ws.getSupportedReportStyles();
		JSONArray styleList = null;
		// A result that is not OK sends no error: the reply still carries "data", with a null
		// list.
		if (result.isOK()) {
			styleList = ReportStyleImpl.toJSONObject((Collection) result.getResultObject());
		}

		return writeMessage(res, new Message(new ResultObjectImpl("data", styleList), locale));
	}
}
