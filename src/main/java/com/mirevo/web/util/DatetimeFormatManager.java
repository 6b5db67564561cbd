/*
 * Caches DateTimeFormat instances per locale, time zone and pattern, and hands out clones. It also
 * derives locale-based default patterns for SQL DATE, TIME and TIMESTAMP columns when the user
 * gives no format.
 */
package com.mirevo.web.util;

import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import jet.server.util.ServerUtil;

public class DatetimeFormatManager extends HashManager
{
	/**
	 * Cached per locale, time zone hash code and pattern, e.g. key "en_US_<hash>_yyyy-MM-dd". Each
	 * caller gets its own copy, as a SimpleDateFormat is not safe for threads.
	 */
	public DateTimeFormat getFormat(Locale locale, TimeZone timezone, String pattern, int sqlType)
	{		
		String timezoneHash = String.valueOf(timezone.hashCode());
		String localeString = locale.toString();
		String key = localeString + "_" + timezoneHash + "_" + pattern;

		ID id = Tools.parseID(key);
		DateTimeFormat format = (DateTimeFormat) super.get(id);
		
		if (format == null)
		{
			try
			{
				format = new DateTimeFormat(id, pattern, new DateFormatSymbols(locale), timezone);
			}
			catch (Exception e)
			{
				pattern = StringUtil.getDefaultFormatPattern(sqlType);
				key = localeString + "_" + timezoneHash + "_" + pattern;
				id = Tools.parseID(key);
				format = new DateTimeFormat(id, pattern, new DateFormatSymbols(locale), timezone);
			}
			
			super.put(format);
		}

		return (DateTimeFormat) format.clone();
	}
	
	/**
	 * A non-empty userFormat is returned as is. Otherwise the locale comes from language and
	 * country, or from language alone via ServerUtil.getLocale, or defaults to the JVM locale when
	 * language is null. A country without a language is ignored.
	 */
	public static String getDefaultPattern(String userFormat, int sqlType, String language, String country) {
		String ret = userFormat;
		
		if(userFormat == null || userFormat.length() == 0) {
			Locale locale = null;
			
			if(language != null) {
				if(country != null) {
					locale = new Locale(language, country);
				} else {
					locale = ServerUtil.getLocale(language);
				}
			} else {
				locale = Locale.getDefault();
			}

			ret = getDefaultPattern(userFormat, sqlType, locale);
		}
		
		return ret;
	}
	
	public static String getDefaultPattern(String userFormat, int sqlType, Locale locale) {
		String ret = userFormat;
		
		if(userFormat == null || userFormat.length() == 0) {
			SimpleDateFormat sdf = null;

			// DATE uses the long date style, TIME the medium time style, and TIMESTAMP both. Any
			// other type leaves sdf null, so the null or empty userFormat is returned.
			switch(sqlType) {
				case Types.DATE:
					sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, locale);
					break;
		            
				case Types.TIME:
					sdf = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM, locale);
					break;
		            
				case Types.TIMESTAMP:
					sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.MEDIUM, locale);
					break;
			}
		
			if(sdf != null) {
				ret = sdf.toPattern();
			}
		}
		
		return ret;
	}
}
