package com.mirevo.web.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatManager
extends HashManager {
	/**
	 * Formats are cached under the ID of locale + "_" + pattern, for example "en_US_#,##0.00". If
	 * the pattern is rejected, the default pattern for sqlType is used and cached under its own
	 * key. Each caller gets its own copy, as a DecimalFormat is not safe for threads.
	 */
	public NumberFormat getFormat(Locale locale, String pattern, int sqlType) {
		String l = locale.toString();
		String s = l + "_" + pattern;
		ID id = Tools.parseID(s);

		NumberFormat ret = (NumberFormat)super.get(id);
		if (ret == null) {
			try {
				ret = new NumberFormat(id, pattern, new DecimalFormatSymbols(locale));
			}
			catch (Exception e) {
				pattern = StringUtil.getDefaultFormatPattern(sqlType);
				s = l + "_" + pattern;
				id = Tools.parseID(s);
				ret = new NumberFormat(id, pattern, new DecimalFormatSymbols(locale));
			}

			super.put(ret);
		}

		return (NumberFormat) ret.clone();
	}
}
