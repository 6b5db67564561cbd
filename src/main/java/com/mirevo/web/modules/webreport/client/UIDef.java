package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * One entry of template.properties: {"title":..., "template":..., "help":...}. The template path
 * is relative to the WebReport root of the web application.
 */
final class UIDef {
	private String title;
	private String template;
	private String help;

	static UIDef parse(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		UIDef def = new UIDef();
		def.title = o.optString("title", "***");
		def.template = o.optString("template", null);
		def.help = o.optString("help", null);
		return def;
	}

	String getPageTitle() {
		return title;
	}

	String getTemplatePath() {
		return template;
	}

	String getHelpId() {
		return help;
	}
}
