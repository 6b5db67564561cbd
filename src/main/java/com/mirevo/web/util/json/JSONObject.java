package com.mirevo.web.util.json;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object. Keys keep the order they were put in (or read in), as a JavaScript object
 * does. put stores the value as given; maps, collections, arrays and JSONObjectable values are
 * turned into JSON only when the text is written. The opt methods give a default for a missing
 * or mistyped value; the get methods throw JSONException instead.
 */
public class JSONObject extends LinkedHashMap<String, Object> implements Serializable {
	private static final long serialVersionUID = 2787429712394380478L;

	/**
	 * An object that can stand for itself in JSON. The result is usually a JSONObject, but may be
	 * a JSONArray, a String or null.
	 */
	public interface JSONObjectable {
		public Object toJSONObject() throws JSONException;
	}

	public JSONObject() {
	}

	/**
	 * Reads JSON text that must hold one object; anything else throws JSONException.
	 */
	public JSONObject(String text) throws JSONException {
		Object v = JSON.parse(text);
		if (!(v instanceof JSONObject))
			throw new JSONException("A JSONObject text must begin with '{'");
		for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet())
			super.put(e.getKey(), e.getValue());
	}

	/**
	 * Copies the map's entries in its iteration order. Nested maps, collections, arrays and
	 * JSONObjectable values are converted right away; a null value is kept and written as null.
	 */
	public JSONObject(Map<?, ?> m) {
		if (m != null) {
			for (Map.Entry<?, ?> e : m.entrySet())
				super.put(String.valueOf(e.getKey()), JSON.wrap(e.getValue()));
		}
	}

	/**
	 * Stores value under key, replacing an old value. A null value removes the key.
	 */
	public JSONObject put(String key, Object value) throws JSONException {
		if (key == null)
			throw new JSONException("Null key.");
		if (value == null)
			super.remove(key);
		else
			super.put(key, value);
		return this;
	}

	/** Stores value under key as read from text, a null included. */
	void set(String key, Object value) {
		super.put(key, value);
	}

	public boolean has(String key) {
		return containsKey(key);
	}

	public Iterator<String> keys() {
		return keySet().iterator();
	}

	public int length() {
		return size();
	}

	public Object opt(String key) {
		return key == null ? null : super.get(key);
	}

	public Object get(String key) throws JSONException {
		if (key == null || !containsKey(key))
			throw new JSONException("JSONObject[" + org.json.JSONObject.quote(key) + "] not found.");
		return super.get(key);
	}

	public String getString(String key) throws JSONException {
		Object v = get(key);
		if (v == null)
			throw JSON.wrong(where(key), "a string");
		return v.toString();
	}

	public boolean getBoolean(String key) throws JSONException {
		Boolean b = JSON.bool(get(key));
		if (b == null)
			throw JSON.wrong(where(key), "a Boolean");
		return b.booleanValue();
	}

	public int getInt(String key) throws JSONException {
		return getNumber(key).intValue();
	}

	public long getLong(String key) throws JSONException {
		return getNumber(key).longValue();
	}

	public double getDouble(String key) throws JSONException {
		return getNumber(key).doubleValue();
	}

	private Number getNumber(String key) {
		Number n = JSON.num(get(key));
		if (n == null)
			throw JSON.wrong(where(key), "a number");
		return n;
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		Object v = get(key);
		if (!(v instanceof JSONObject))
			throw JSON.wrong(where(key), "a JSONObject");
		return (JSONObject) v;
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		Object v = get(key);
		if (!(v instanceof JSONArray))
			throw JSON.wrong(where(key), "a JSONArray");
		return (JSONArray) v;
	}

	private static String where(String key) {
		return "JSONObject[" + org.json.JSONObject.quote(key) + "]";
	}

	/** "" for a missing or null value. */
	public String optString(String key) {
		return optString(key, "");
	}

	/** The value's toString(), or def for a missing or null value. */
	public String optString(String key, String def) {
		Object v = opt(key);
		return v == null ? def : v.toString();
	}

	public boolean optBoolean(String key) {
		return optBoolean(key, false);
	}

	public boolean optBoolean(String key, boolean def) {
		Boolean b = JSON.bool(opt(key));
		return b == null ? def : b.booleanValue();
	}

	public int optInt(String key) {
		return optInt(key, 0);
	}

	public int optInt(String key, int def) {
		Number n = JSON.num(opt(key));
		return n == null ? def : n.intValue();
	}

	public long optLong(String key) {
		return optLong(key, 0L);
	}

	public long optLong(String key, long def) {
		Number n = JSON.num(opt(key));
		return n == null ? def : n.longValue();
	}

	/** NaN for a missing or non-numeric value. */
	public double optDouble(String key) {
		return optDouble(key, Double.NaN);
	}

	public double optDouble(String key, double def) {
		Number n = JSON.num(opt(key));
		return n == null ? def : n.doubleValue();
	}

	public JSONObject optJSONObject(String key) {
		Object v = opt(key);
		return v instanceof JSONObject ? (JSONObject) v : null;
	}

	public JSONArray optJSONArray(String key) {
		Object v = opt(key);
		return v instanceof JSONArray ? (JSONArray) v : null;
	}

	/** Compact JSON text. */
	@Override
	public String toString() {
		return JSON.toString(this, 0);
	}

	/** JSON text with each member on its own line, indented by indent spaces per level. */
	public String toString(int indent) throws JSONException {
		return JSON.toString(this, indent);
	}
}
