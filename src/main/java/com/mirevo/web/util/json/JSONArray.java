package com.mirevo.web.util.json;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A JSON array. put and add append the value as given; collections, maps, arrays and
 * JSONObjectable values are turned into JSON when the text is written. The opt methods give a
 * default for a missing or mistyped element; the get methods throw JSONException instead.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class JSONArray extends ArrayList implements Serializable {
	private static final long serialVersionUID = -3408431501326325435L;

	public JSONArray() {
	}

	/**
	 * Reads JSON text that must hold one array; anything else throws JSONException.
	 */
	public JSONArray(String text) throws JSONException {
		Object v = JSON.parse(text);
		if (!(v instanceof JSONArray))
			throw new JSONException("A JSONArray text must start with '['");
		super.addAll((JSONArray) v);
	}

	/**
	 * The elements of the array, converted as listToJSONArray converts them.
	 */
	public JSONArray(Object[] values) {
		for (Object v : values)
			super.add(JSON.wrap(v));
	}

	/**
	 * A JSONArray of the collection's elements in iteration order, or null for a null collection.
	 * Maps, collections, arrays and JSONObjectable elements are converted right away.
	 */
	public static JSONArray listToJSONArray(Collection<?> c) throws JSONException {
		if (c == null)
			return null;
		JSONArray a = new JSONArray();
		for (Object v : c)
			a.add(JSON.wrap(v));
		return a;
	}

	/**
	 * A JSONArray of the elements of an array of any type, or null for null.
	 */
	public static JSONArray arrayToJSONArray(Object array) throws JSONException {
		if (array == null)
			return null;
		JSONArray a = new JSONArray();
		int n = Array.getLength(array);
		for (int i = 0; i < n; i++)
			a.add(JSON.wrap(Array.get(array, i)));
		return a;
	}

	public static JSONArray int1ArrayToJSONArray(int[] array) throws JSONException {
		return arrayToJSONArray(array);
	}

	/** Appends value, null included. */
	public JSONArray put(Object value) {
		add(value);
		return this;
	}

	public int length() {
		return size();
	}

	public Object opt(int index) {
		return index < 0 || index >= size() ? null : super.get(index);
	}

	public Object get(int index) throws JSONException {
		if (index < 0 || index >= size())
			throw new JSONException("JSONArray[" + index + "] not found.");
		return super.get(index);
	}

	public String getString(int index) throws JSONException {
		Object v = get(index);
		if (v == null)
			throw JSON.wrong("JSONArray[" + index + "]", "a string");
		return v.toString();
	}

	public int getInt(int index) throws JSONException {
		return getNumber(index).intValue();
	}

	public double getDouble(int index) throws JSONException {
		return getNumber(index).doubleValue();
	}

	private Number getNumber(int index) {
		Number n = JSON.num(get(index));
		if (n == null)
			throw JSON.wrong("JSONArray[" + index + "]", "a number");
		return n;
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		Object v = get(index);
		if (!(v instanceof JSONObject))
			throw JSON.wrong("JSONArray[" + index + "]", "a JSONObject");
		return (JSONObject) v;
	}

	public JSONArray getJSONArray(int index) throws JSONException {
		Object v = get(index);
		if (!(v instanceof JSONArray))
			throw JSON.wrong("JSONArray[" + index + "]", "a JSONArray");
		return (JSONArray) v;
	}

	/** "" for a missing or null element. */
	public String optString(int index) {
		return optString(index, "");
	}

	public String optString(int index, String def) {
		Object v = opt(index);
		return v == null ? def : v.toString();
	}

	public int optInt(int index) {
		return optInt(index, 0);
	}

	public int optInt(int index, int def) {
		Number n = JSON.num(opt(index));
		return n == null ? def : n.intValue();
	}

	/** NaN for a missing or non-numeric element. */
	public double optDouble(int index) {
		return optDouble(index, Double.NaN);
	}

	public double optDouble(int index, double def) {
		Number n = JSON.num(opt(index));
		return n == null ? def : n.doubleValue();
	}

	public boolean optBoolean(int index) {
		Boolean b = JSON.bool(opt(index));
		return b != null && b.booleanValue();
	}

	public JSONObject optJSONObject(int index) {
		Object v = opt(index);
		return v instanceof JSONObject ? (JSONObject) v : null;
	}

	public JSONArray optJSONArray(int index) {
		Object v = opt(index);
		return v instanceof JSONArray ? (JSONArray) v : null;
	}

	/** Compact JSON text. */
	@Override
	public String toString() {
		return JSON.toString(this, 0);
	}

	/** JSON text with each element on its own line, indented by indent spaces per level. */
	public String toString(int indent) throws JSONException {
		return JSON.toString(this, indent);
	}
}
