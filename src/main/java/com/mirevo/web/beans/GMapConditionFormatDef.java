/*
 * Builds a condition format whose conditions are all map-style condition definitions, read from a
 * JSON object's "conditions" array and its optional "defaultCond" object.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class GMapConditionFormatDef extends ConditionFormatDef {
	public GMapConditionFormatDef() {
	}

	/**
	 * compose an instance of GMapConditionFormatDef from a JSONObject structure.
	 * 
	 * @param o
	 *            JSONObject instance
	 * @return ConditionFormatDef
	 * @throws JSONException
	 */
	public static ConditionFormatDef parse(JSONObject o) throws JSONException {
		GMapConditionFormatDef defs = new GMapConditionFormatDef();

		JSONArray condArra = o.optJSONArray("conditions");

		// A missing "conditions" array counts as zero entries, so no conditions are added.
		int len = condArra == null ? 0 : condArra.length();

		for (int i = 0; i < len; i++) {
			JSONObject jo = condArra.optJSONObject(i);

			// Each entry is parsed as a GMapConditionDef and appended in array order.
			GMapConditionDef def = GMapConditionDef.parse_2(jo);

			defs.addCondition(def);
		}

		JSONObject dc = o.optJSONObject("defaultCond");
		if (dc != null) {
			defs.setDefaultCondition(GMapConditionDef.parse_2(dc));
		}

		return defs;
	}

}
