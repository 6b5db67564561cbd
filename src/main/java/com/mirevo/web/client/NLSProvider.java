package com.mirevo.web.client;

import java.util.Locale;

/**
 * Texts of one locale for the web tier.
 */
public interface NLSProvider {
	/**
	 * Returns the text under key with the params filled in.
	 */
	String getNLSValue(String key, String... params);

	Locale getLocale();
}
