/*
 * Refers to a file by its name, file value and path, with an optional int target, and converts to
 * and from JSON.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class FileDef implements ResultObject {

	public FileDef(int target, String file) {
		this.target = target;
		this.file = file;
	}

	public FileDef(String name, String file, String path) {
		// Target -1 marks no target, so toJSONObject leaves that key out for objects built here.
		this(-1, file);
		this.name = name;
		this.path = path;
	}

	/**
	 * target stays 0 here, not -1, so a default FileDef still writes "target": 0.
	 */
	public FileDef() {
	}

	@Override
	public String getObjectClass() {
		return FileDef.class.getName();
	}

	public String getFile() {
		return this.file;
	}

	public String getPath() {
		return this.path;
	}

	@Override
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
		}
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();

		if (this.target != -1)
			root.put("target", Integer.valueOf(this.target));
		// file is always written, even when null, while the other keys appear only when set.
		root.put("file", this.file);
		if (this.name != null)
			root.put("name", this.name);
		if (this.path != null)
			root.put("path", this.path);
		return root;
	}

	public static FileDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static FileDef parse(JSONObject o) {
		FileDef def = null;
		if (o instanceof JSONObject) {
			def = new FileDef();
			// A missing target reads as -1, so it is left out again on serialization.
			def.target = o.optInt("target", -1);
			def.file = o.optString("file", null);
			def.path = o.optString("path", null);
			def.name = o.optString("name", null);
		}
		return def;
	}

	private int target;
	private String name;
	private String file;
	private String path;

	private static final long serialVersionUID = -7497813306260407629L;
}
