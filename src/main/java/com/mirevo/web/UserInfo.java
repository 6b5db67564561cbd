/*
 * Declares the signed-in user's identity, locale, encoding, time zone and free-form properties; as
 * a ResultObject it is Serializable and can be written to the client as JSON.
 */
package com.mirevo.web;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The signed-in user: id, locale, time zone, encoding and properties.
 */
public interface UserInfo extends ResultObject {
	public String getUserID();

	public void setUserID(String user_id);

	public String getCountry();

	public String getLanguage();

	public Locale getLocale();

	public void setLocale(String language, String country);

	public String getEncoding();

	public void setEncoding(String encoding);

	public String getTimeZoneID();

	public TimeZone getTimeZone();

	public void setTimeZone(String timezone);

	public int getLoginID();

	public void setLoginID(int loginID);

	/**
	 * defaultValue is varargs, so callers may pass no fallback or give one.
	 */
	public Object getProperty(String name, Object... defaultValue);

	public void setProperty(String name, Object value);

	public boolean hasPublishPrivilege();

	public boolean isAdmin();
}
