package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.WebReportService;

/**
 * What a dialog model sees of the action that builds it: the report window, the action
 * parameters, the service and values handed over by name.
 */
public interface WRPTCActionEnv {
	ReportWindow getReportWindow();

	ActionParameter getActionParameter();

	WebReportService getWebReportService() throws WRException;

	NLSProvider getNLSProvider();

	Object get(String key);

	void put(String key, Object value);
}
