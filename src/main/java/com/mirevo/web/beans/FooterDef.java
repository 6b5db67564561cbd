/*
 * Keeps the list of FieldDef entries shown in a footer and converts it to and from a JSON object
 * that holds a single fields array.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FooterDef implements JSONObject.JSONObjectable, Serializable {

	public List<FieldDef> getFields() {
		return fields;
	}

	public void setFields(List<FieldDef> fields) {
		this.fields = fields;
	}

	/**
	 * Creates the list on first use, so a footer parsed from JSON without usable field entries
	 * keeps fields null.
	 */
	public void addField(FieldDef e) {
		if (fields == null) {
			fields = new ArrayList<>();
		}
		fields.add(e);
	}

	public static FooterDef parse(JSONObject o) {
		FooterDef def = null;
		if (o instanceof JSONObject) {
			def = new FooterDef();
			JSONArray jfields = o.optJSONArray("fields");
			if (jfields != null) {
				int len = jfields.length();
				for (int i = 0; i < len; ++i) {
					// optJSONObject yields null for entries that are not objects, and those
					// entries are skipped.
					JSONObject f = jfields.optJSONObject(i);
					if (f != null) {
						def.addField(FieldDef.parse(f));
					}
				}
			}
		}
		return def;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		// When fields is null the key is omitted, while an empty list still produces an empty
		// array.
		if (fields != null) {
			JSONArray jfields = new JSONArray();
			Iterator<FieldDef> it = fields.iterator();
			while (it.hasNext()) {
				FieldDef e = it.next();
				jfields.put(e.toJSONObject());
			}
			root.put("fields", jfields);
		}
		return root;
	}

	private List<FieldDef> fields;
	private static final long serialVersionUID = -4014568208836525285L;
}
