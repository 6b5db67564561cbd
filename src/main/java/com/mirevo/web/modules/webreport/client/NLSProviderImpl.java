package com.mirevo.web.modules.webreport.client;

import java.util.Locale;

import jet.ReportEnv;
import jet.server.api.http.HttpUtil;

/**
 * The server's DHTML texts of one locale, read from the report home's language folder when the
 * server is standalone.
 */
public final class NLSProviderImpl implements NLSProvider {
	private com.mirevo.web.client.NLSProviderImpl nls;

	public NLSProviderImpl(Locale locale) {
		boolean standalone = HttpUtil.isStandaloneServer();
		nls = new com.mirevo.web.client.NLSProviderImpl(locale, standalone,
				standalone ? ReportEnv.homePath : "");
	}

	public String getNLSValue(String key, String... params) {
		return nls.getNLSValue(key, params);
	}

	public Locale getLocale() {
		return nls.getLocale();
	}
}
