package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * One word of a window's dictionary: its text and description.
 */
final class DictItem {
	private String value;
	private String descs;

	DictItem(ReportWindow win, String value, String descs) {
		this.value = value;
		this.descs = descs;
	}

	JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("value", value);
		o.put("descs", descs);
		return o;
	}
}
