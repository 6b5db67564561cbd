package com.mirevo.web.util.json;

import org.json.JSONTokener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

/**
 * Reads and writes JSON text for JSONObject and JSONArray. Strings, numbers and literals are
 * tokenized by org.json's JSONTokener; objects and arrays are built here, so nested values are
 * always this package's types and object keys keep their text order.
 */
public final class JSON {
	private JSON() {}

	/**
	 * Reads one JSON value: a JSONObject, a JSONArray, a String, a Boolean, an Integer, Long or
	 * Double, or null for the literal null. Null text, bad text or text after the value throws.
	 */
	public static Object parse(String text) throws JSONException {
		if (text == null)
			throw new JSONException("Null JSON text");
		try {
			JSONTokener x = new JSONTokener(text);
			Object v = read(x);
			if (x.nextClean() != 0)
				throw x.syntaxError("Text after the JSON value");
			return v;
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage(), e);
		}
	}

	private static Object read(JSONTokener x) {
		char c = x.nextClean();
		if (c == '{') {
			JSONObject o = new JSONObject();
			if (x.nextClean() == '}')
				return o;
			x.back();
			for (;;) {
				c = x.nextClean();
				if (c == '{' || c == '[')
					throw x.syntaxError("A key is expected");
				x.back();
				String key = x.nextValue().toString();
				if (x.nextClean() != ':')
					throw x.syntaxError("Expected ':' after a key");
				// A repeated key keeps the last value, as in JavaScript.
				o.set(key, read(x));
				c = x.nextClean();
				if (c == '}')
					return o;
				if (c != ',')
					throw x.syntaxError("Expected ',' or '}'");
			}
		}
		if (c == '[') {
			JSONArray a = new JSONArray();
			if (x.nextClean() == ']')
				return a;
			x.back();
			for (;;) {
				a.add(read(x));
				c = x.nextClean();
				if (c == ']')
					return a;
				if (c != ',')
					throw x.syntaxError("Expected ',' or ']'");
			}
		}
		x.back();
		Object v = x.nextValue();
		if (v == org.json.JSONObject.NULL)
			return null;
		if (v instanceof BigDecimal || v instanceof BigInteger)
			return Double.valueOf(((Number) v).doubleValue());
		return v;
	}

	/**
	 * A JSONObjectable becomes its toJSONObject(), a Map a JSONObject, a Collection or an array a
	 * JSONArray; anything else is returned as it is.
	 */
	static Object wrap(Object v) {
		if (v instanceof JSONObject || v instanceof JSONArray)
			return v;
		if (v instanceof JSONObject.JSONObjectable)
			return wrap(((JSONObject.JSONObjectable) v).toJSONObject());
		if (v instanceof Map)
			return new JSONObject((Map<?, ?>) v);
		if (v instanceof Collection)
			return JSONArray.listToJSONArray((Collection<?>) v);
		if (v != null && v.getClass().isArray())
			return JSONArray.arrayToJSONArray(v);
		return v;
	}

	/**
	 * Writes v as JSON text. indent 0 gives compact text; otherwise each member goes on its own
	 * line, indented by indent spaces per level. Non-finite numbers are written as null, and other
	 * objects as the string of their toString().
	 */
	static void write(StringBuilder sb, Object v, int indent, int level) {
		v = wrap(v);
		if (v == null) {
			sb.append("null");
		} else if (v instanceof JSONObject) {
			Map<String, Object> m = (JSONObject) v;
			boolean first = true;
			sb.append('{');
			for (Map.Entry<String, Object> e : m.entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				newline(sb, indent, level + 1);
				sb.append(org.json.JSONObject.quote(e.getKey())).append(indent > 0 ? ": " : ":");
				write(sb, e.getValue(), indent, level + 1);
			}
			if (!m.isEmpty())
				newline(sb, indent, level);
			sb.append('}');
		} else if (v instanceof JSONArray) {
			int n = ((JSONArray) v).size();
			sb.append('[');
			for (int i = 0; i < n; i++) {
				if (i > 0)
					sb.append(',');
				newline(sb, indent, level + 1);
				write(sb, ((JSONArray) v).opt(i), indent, level + 1);
			}
			if (n > 0)
				newline(sb, indent, level);
			sb.append(']');
		} else if (v instanceof Number) {
			double d = ((Number) v).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d))
				sb.append("null");
			else
				sb.append(org.json.JSONObject.numberToString((Number) v));
		} else if (v instanceof Boolean) {
			sb.append(v);
		} else {
			sb.append(org.json.JSONObject.quote(v.toString()));
		}
	}

	private static void newline(StringBuilder sb, int indent, int level) {
		if (indent > 0) {
			sb.append('\n');
			for (int i = indent * level; i > 0; i--)
				sb.append(' ');
		}
	}

	static String toString(Object v, int indent) {
		StringBuilder sb = new StringBuilder();
		write(sb, v, indent, 0);
		return sb.toString();
	}

	/** A Number as it is, a String that reads as a number, else null. */
	static Number num(Object v) {
		if (v instanceof Number)
			return (Number) v;
		if (v instanceof String) {
			try {
				return new BigDecimal(((String) v).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** A Boolean as it is, the string "true" or "false" in any case, else null. */
	static Boolean bool(Object v) {
		if (v instanceof Boolean)
			return (Boolean) v;
		if (v instanceof String && ((String) v).equalsIgnoreCase("true"))
			return Boolean.TRUE;
		if (v instanceof String && ((String) v).equalsIgnoreCase("false"))
			return Boolean.FALSE;
		return null;
	}

	static JSONException wrong(String where, String what) {
		return new JSONException(where + " is not " + what + ".");
	}
}
