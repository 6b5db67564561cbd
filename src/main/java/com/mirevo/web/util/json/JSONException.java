package com.mirevo.web.util.json;

/**
 * Thrown for JSON text that does not parse, and for a missing or mistyped value asked for by a
 * get method. Unchecked: callers may catch or declare it, but need not.
 */
public class JSONException extends RuntimeException {
	private static final long serialVersionUID = -4074282620316413187L;

	public JSONException(String message) {
		super(message);
	}

	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
