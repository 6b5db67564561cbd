/*
 * Holds one user's identity, locale, time zone, encoding and a map of free-form preferences, and
 * converts it to and from JSON. The constructor seeds locale, time zone and UTF-8 from the JVM
 * defaults; setLocale and setTimeZone then replace them only when the requested values differ.
 * Publish and admin rights are read from the preference map.
 */
package com.mirevo.web;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class UserInfoImpl implements UserInfo {
	private static final long serialVersionUID = -304054604458823585L;

	private String user_id;
	private String country;
	private String language;
	private Locale locale = null;
	private String timezone;
	private TimeZone tz = null;
	private String encoding;
	private int resolution;
	
	private boolean publish;
	private boolean isAdmin;
	
	/**
	 * Insertion-ordered, so toJSONObject writes preferences in the order they were first set.
	 */
	private LinkedHashMap<String, Object> prefer;
	
	private int loginID;
	
	public UserInfoImpl(String user_id) {
		this.user_id = user_id;

		//Assign default values from system
		this.locale 	= Locale.getDefault();
		this.country 	= locale.getCountry();
		this.language 	= locale.getLanguage();
		this.encoding = "UTF-8";
		this.tz			= TimeZone.getDefault();
		this.timezone 	= tz.getID();
		
		prefer = new LinkedHashMap<String, Object>();
	}
	
	public String getUserID() {
		return user_id;
	}
	
	public void setUserID(String user_id) {
		this.user_id = user_id;
	}
	
	public String getCountry() {
		return country;
	}

	public String getLanguage() {
		return language;
	}
	
	public Locale getLocale() {
		return (locale == null ? Locale.getDefault() : locale);
	}
	
	/**
	 * Compares ignoring case, so setLocale("EN", "us") over en/US keeps the old Locale; either way
	 * the fields are then re-read from the Locale, taking its normalized form.
	 */
	public void setLocale(String language, String country) {
		if( !( this.language.equalsIgnoreCase( language ) && this.country.equalsIgnoreCase( country ) ) )
			this.locale = new Locale(language, country);

		this.language = locale.getLanguage();
		this.country = locale.getCountry();
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getTimeZoneID() {
		return timezone;
	}

	public TimeZone getTimeZone() {
		return (tz == null ? TimeZone.getDefault() : tz);
	}

	/**
	 * An unchanged ID is a no-op. TimeZone.getTimeZone returns GMT for an unrecognized ID, while
	 * the stored ID keeps the string given, so the two can disagree.
	 */
	public void setTimeZone(String timezone) {
		if( !this.timezone.equals( timezone ) ){
			this.timezone = timezone;
			tz = TimeZone.getTimeZone(timezone);
		}		
	}
	
	public int getLoginID() {
		return loginID;
	}

	public void setLoginID(int loginID) {
		this.loginID = loginID;
	}

	/**
	 * Only the first default is used, and a stored null counts as absent: getProperty("x", 5)
	 * gives 5 when "x" is unset or null.
	 */
	public Object getProperty(String name, Object... defaultValue) {
		Object value = prefer.get(name);
		if(value == null && defaultValue.length > 0) value = defaultValue[0];
		return value;
	}
	
	public void setProperty(String name, Object value) {
		prefer.put(name, value);
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.toString();
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		
		root.put("user", (this.user_id != null ? this.user_id : ""));
		root.put("country", getCountry());
		root.put("lang", getLanguage());
		root.put("timezone", getTimeZoneID());
		root.put("encoding", getEncoding());
		
		// Preferences follow the five fixed keys in insertion order; null values are skipped.
		Iterator<String> it = prefer.keySet().iterator();
		String key;
		Object val;
		while(it.hasNext()) {
			key = it.next(); 
			val = prefer.get(key);
			if(val == null) continue;
			root.put(key, val);
		}

		return root;
	}
	
	public static UserInfoImpl parse (String o) throws JSONException {
		JSONObject jo = new JSONObject(o);
		return parse(jo);
	}

	/**
	 * Only user, encoding, lang, country and timezone are read, with UTF-8, en, US and GMT as
	 * fallbacks, so preferences written by toJSONObject are not restored.
	 */
	public static UserInfoImpl parse (JSONObject o) throws JSONException {
		String uid = o.optString("user", null);
		UserInfoImpl user = new UserInfoImpl(uid);
		user.setEncoding(o.optString("encoding", "UTF-8"));
		user.setLocale(o.optString("lang", "en"), o.optString("country", "US"));
		user.setTimeZone(o.optString("timezone", "GMT"));
		return user;
	}
	
	
	@Override
	public boolean hasPublishPrivilege() {
		// Read from the "publish" preference, false when unset; a stored value that is not a
		// Boolean makes the cast throw ClassCastException.
		Boolean hasPublish = (Boolean) this.getProperty("publish", false);
		return hasPublish.booleanValue();
	}

	@Override
	public boolean isAdmin() {
		Boolean isAdmin = (Boolean) this.getProperty("isAdmin", false);
		return isAdmin.booleanValue();
	}
}
