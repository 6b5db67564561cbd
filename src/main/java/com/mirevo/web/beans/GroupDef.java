/*
 * Grouping definition made of an optional group field plus ordered header and footer definitions.
 * parse builds it from a JSON object, delegating each part to the FieldDef, HeaderDef and
 * FooterDef parsers, and toJSONObject writes the same "field", "headers" and "footers" keys back;
 * toString renders that JSON.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class GroupDef implements JSONObject.JSONObjectable, Serializable {
	private static final long serialVersionUID = 6945533860859901577L;

	private FieldDef field;

	/**
	 * Null until the first addHeader call, and footers works the same way; while a list is null
	 * its key is left out of the JSON.
	 */
	private List<HeaderDef> headers;

	private List<FooterDef> footers;


	public FieldDef getField() {
		return field;
	}

	public void setField(FieldDef field) {
		this.field = field;
	}

	public List<HeaderDef> getHeaders() {
		return headers;
	}

	public void addHeader(HeaderDef e) {
		if (headers == null) {
			headers = new ArrayList<HeaderDef>();
		}
		headers.add(e);
	}

	public List<FooterDef> getFooters() {
		return footers;
	}

	public void addFooter(FooterDef e) {
		if (footers == null) {
			footers = new ArrayList<FooterDef>();
		}
		footers.add(e);
	}

	@Override
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			// If serialization throws, falls back to the class name plus the hexadecimal hash
			// code, so toString does not pass the failure on.
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();

		if (field != null) {
			root.put("field", getField().toJSONObject());
		}

		if (headers != null) {
			JSONArray jheaders = new JSONArray();

			for (HeaderDef e : headers) {
				jheaders.put(e.toJSONObject());
			}

			root.put("headers", jheaders);
		}

		if (footers != null) {
			JSONArray jheaders = new JSONArray();

			for (FooterDef e : footers) {
				jheaders.put(e.toJSONObject());
			}

			root.put("footers", jheaders);
		}

		return root;
	}

	public static GroupDef parse(JSONObject o) {
		GroupDef def = null;

		// The instanceof test is false only for a null argument, so parse(null) returns null
		// instead of throwing.
		if (o instanceof JSONObject) {
			def = new GroupDef();

			JSONObject jf = o.optJSONObject("field");
			if (jf != null) {
				def.setField(FieldDef.parse(jf));
			}

			JSONArray jheaders = o.optJSONArray("headers");
			if (jheaders != null) {
				int len = jheaders.length();
				for (int i = 0; i < len; i++) {
					// Array entries that are not JSON objects are skipped, so the header list can
					// be shorter than the array; an empty array leaves headers null.
					JSONObject f = jheaders.optJSONObject(i);
					if (f != null) {
						def.addHeader(HeaderDef.parse(f));
					}
				}
			}

			JSONArray jfooters = o.optJSONArray("footers");
			if (jfooters != null) {
				int len = jfooters.length();
				for (int i = 0; i < len; i++) {
					JSONObject f = jfooters.optJSONObject(i);
					if (f != null) {
						def.addFooter(FooterDef.parse(f));
					}
				}
			}
		}

		return def;
	}
}
