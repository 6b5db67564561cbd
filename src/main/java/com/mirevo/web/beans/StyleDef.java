/*
 * Holds a named style plus three flags and converts it to and from JSON using the keys name,
 * inherit, replace and isURL. toJSONObject and parse read and write the same keys, so a style
 * survives a round trip.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class StyleDef implements JSONObject.JSONObjectable {

	private static final long serialVersionUID = 8950548951697234949L;
	private String styleName;
	private boolean isInherit;
	private boolean replaceCurStyle;
	private boolean isURL;
	
	/**
	 * Rejects a null name with IllegalArgumentException; the three flags start false.
	 */
	public StyleDef(String styleName) {
		if (styleName == null) {
			throw new IllegalArgumentException("The style name can not be null.");
		}
		
		this.styleName = styleName;
	}
	
	public String getObjectClass() {
		return StyleDef.class.getName();
	}
	
	public String getStyleName() {
		return styleName;
	}
	
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public boolean isInherit() {
		return isInherit;
	}

	public void setInherit(boolean isInherit) {
		this.isInherit = isInherit;
	}
	
	public boolean isReplaceCurStyle() {
		return replaceCurStyle;
	}

	public void setReplaceCurStyle(boolean replace) {
		this.replaceCurStyle = replace;
	}

	public boolean isURL() {
		return isURL;
	}

	public void setURL(boolean isURL) {
		this.isURL = isURL;
	}

	/**
	 * Falls back to the class name and hex hash code when serialization throws.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
		}
		
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();
		
		o.put("name", styleName);
		o.put("inherit", isInherit);
		o.put("replace", replaceCurStyle);
		o.put("isURL", isURL);
		 
		return o;
	}

	public static StyleDef parse(String jsonStr) throws JSONException {
		return parse(new JSONObject(jsonStr));
	}
	
	/**
	 * A null argument fails the instanceof test and yields a style named Default with all flags
	 * false; a missing name key also becomes Default, and missing flags read as false.
	 */
	public static StyleDef parse(JSONObject o) throws JSONException {
		StyleDef def = null;
		if (o instanceof JSONObject) {
			def = new StyleDef(o.optString("name", "Default"));
			def.setInherit(o.optBoolean("inherit", false));
			def.setReplaceCurStyle(o.optBoolean("replace", false));
			def.setURL(o.optBoolean("isURL", false));
		} else {
			def = new StyleDef("Default");
		}
		
		return def;
	}
}
