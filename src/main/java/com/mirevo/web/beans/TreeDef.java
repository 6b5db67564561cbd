/*
 * Immutable holder of a tree path, a filter, a recursive flag and an integer permission. It
 * converts to and from JSON using the keys "path", "filter", "recursive" and "permission".
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * TreeDef
 * @Description This class mainly performs storage tree definition include storage filter and permission.
 */
public final class TreeDef implements ResultObject {

	private String path;

	private String filter;

	private boolean recursive;

	private int permission;

	private static final long serialVersionUID = -2702244782944274928L;

	public TreeDef(String path, String filter, boolean recursive, int permission) {
		super();
		this.path = path;
		this.filter = filter;
		this.recursive = recursive;
		this.permission = permission;
	}

	public String getPath() {
		return path;
	}

	public String getFilter() {
		return filter;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public int getPermission() {
		return permission;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	/**
	 * Falls back to the class name and hash code in hex if JSON conversion fails.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			return new StringBuilder(this.getClass().getName())
			.append("@").append(Integer.toHexString(this.hashCode())).toString();
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		root.put("path", path);
		root.put("filter", filter);
		root.put("recursive", Boolean.valueOf(recursive));
		root.put("permission", Integer.valueOf(permission));
		return root;
	}

	public static TreeDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * A null argument returns null. Missing keys fall back to filter "*", recursive false and
	 * permission 1, so the output of toJSONObject parses back to equal values.
	 */
	public static TreeDef parse(JSONObject o) {
		TreeDef def = null;
		if (o instanceof JSONObject) {
			def = new TreeDef(
				o.optString("path"),
				o.optString("filter", "*"),
				o.optBoolean("recursive", false),
				o.optInt("permission", 1));
		}
		return def;
	}
}
