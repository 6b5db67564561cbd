/*
 * Hands the dialog models of one action its window and parameters, plus a map through which those
 * models pass values to each other by name. The service is fetched from the client context on each
 * call.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.WebReportService;

import java.util.HashMap;
import java.util.Map;

public final class WRPTCActionEnvImpl implements WRPTCActionEnv {
	private ReportWindow win;
	private ActionParameter Aparam;
	/**
	 * A plain HashMap: a second put under the same key replaces the first, and get of an unknown
	 * key gives null.
	 */
	private Map<String, Object> values = new HashMap<String, Object>();

	public WRPTCActionEnvImpl(ReportWindow win, ActionParameter Aparam) {
		this.win = win;
		this.Aparam = Aparam;
	}

	public ReportWindow getReportWindow() {
		return win;
	}

	public ActionParameter getActionParameter() {
		return Aparam;
	}

	public WebReportService getWebReportService() throws WRException {
		return WRPTClientContext.getWebReportService();
	}

	/**
	 * The window's provider, or the one of the default locale when there is no window.
	 */
	public NLSProvider getNLSProvider() {
		return (win != null) ? win.getNLSProvider() : WRPTClientContext.getNLSProvider(null);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}
}
