/*
 * Extends Atom with a formula expression and a groupBy flag, serialised on top of the Atom JSON
 * keys.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class FormulaDef extends Atom implements ResultObject {
	private String exp = "";
	private boolean groupBy = false;

	public static final transient String EXP = "exp";

	public String getExpression() {
		return exp;
	}

	public void setExpression(String exp) {
		this.exp = exp;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		// exp is written only when it is non-null, while groupBy is written every time.
		JSONObject root = super.toJSONObject();
		if (exp != null) {
			root.put(EXP, exp);
		}
		root.put("groupBy", groupBy);
		return root;
	}

	public static FormulaDef parse_2(JSONObject o) {
		FormulaDef def = null;
		// A null argument gives back null.
		if (o instanceof JSONObject) {
			def = new FormulaDef();
			// The base Atom fields are filled first, then the formula keys; a missing exp becomes
			// an empty string.
			Atom.parse(o, def);
			def.exp = o.optString(EXP, "");
			def.groupBy = o.optBoolean("groupBy", false);
		}
		return def;
	}

	public boolean isGroupBy() {
		return groupBy;
	}

	public void setGroupBy(boolean groupBy) {
		this.groupBy = groupBy;
	}

	private static final long serialVersionUID = -8020922811859617801L;

	public static FormulaDef parse_3(String json) throws JSONException {
		return parse_2(new JSONObject(json));
	}

	/**
	 * Static methods hide rather than override, so these parse overloads run only when called
	 * through FormulaDef, never through Atom.parse.
	 */
	public static Atom parse(String s) throws JSONException {
		return parse_3(s);
	}

	public static Atom parse(JSONObject object) {
		return parse_2(object);
	}
}
