/*
 * An insertion-ordered, string-keyed map used as a result payload, whose text form is its JSON
 * rendering.
 */
package com.mirevo.web;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.LinkedHashMap;

public class ResultObjectImpl extends LinkedHashMap<String, Object> implements ResultObject {
	public static transient String DEFAULT_KEY = "data";
	private static final long serialVersionUID = -1235223540202244329L;

	public ResultObjectImpl() {
		super();
	}
	
	/**
	 * Stores the single value under DEFAULT_KEY, which is "data" unless reassigned before
	 * construction.
	 */
	public ResultObjectImpl(Object value) {
		super();
		super.put(DEFAULT_KEY, value);
	}
	
	public ResultObjectImpl(String key, Object value) {
		super();
		super.put(key, value);
	}
	
	@Override
	public String getObjectClass() {
		return getClass().getName();
	}

	@Override
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when JSON conversion throws; falls back to the map's own key=value form.
		return super.toString();
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return new JSONObject(this);
	}
}
