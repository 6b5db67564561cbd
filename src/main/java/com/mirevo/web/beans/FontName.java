/*
 * Wraps a single font name as a ResultObject. The static toJSONObject turns a collection of names
 * into a flat JSON array of strings, so two fonts give a two-element array. The instance
 * toJSONObject returns null.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.Collection;

public final class FontName implements ResultObject {
	private String fontName;

	public FontName(String fontName) {
		this.fontName = fontName;
	}

	public String getName() {
		return fontName;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public Object toJSONObject() throws JSONException {
		return null;
	}

	public static JSONArray toJSONObject(Collection<FontName> fonts) {
		JSONArray root = new JSONArray();
		for (FontName font : fonts) {
			root.put(font.getName());
		}
		return root;
	}

	private static final long serialVersionUID = 6505257547229113804L;
}
