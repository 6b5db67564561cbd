/*
 * Header definition holding an ordered list of field definitions, read from and written to the
 * "fields" array of a JSON object, with each field handled by FieldDef.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeaderDef implements JSONObject.JSONObjectable, Serializable {

	private static final long serialVersionUID = -7395338745245495156L;

	private List<FieldDef> fields;

	public HeaderDef() {
	}

	public List<FieldDef> getFields() {
		return fields;
	}

	public void setFields(List<FieldDef> fields) {
		this.fields = fields;
	}

	public void addField(FieldDef e) {
		if (fields == null) {
			fields = new ArrayList<FieldDef>();
		}
		fields.add(e);
	}

	public static HeaderDef parse(JSONObject o) {
		HeaderDef def = null;

		// Only a null argument fails this test, and parse then returns null.
		if (o instanceof JSONObject) {
			def = new HeaderDef();

			JSONArray jfields = o.optJSONArray("fields");
			if (jfields != null) {
				int len = jfields.length();
				for (int i = 0; i < len; i++) {
					// Non-object entries are skipped; a present but empty array leaves fields
					// null, so the header is written back without a "fields" key.
					JSONObject f = jfields.optJSONObject(i);
					if (f != null) {
						def.addField(FieldDef.parse(f));
					}
				}
			}
		}

		return def;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mirevo.web.util.json.JSONObject.JSONObjectable#toJSONObject()
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();

		if (fields != null) {
			JSONArray jfields = new JSONArray();

			for (FieldDef e : fields) {
				jfields.put(e.toJSONObject());
			}

			root.put("fields", jfields);
		}

		return root;
	}

}
