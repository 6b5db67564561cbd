/*
 * Named group of parameters, each a Pair of an lcid and a parameter name, with an optional array
 * of string values. toJSONObject and parse map it to and from a JSON object with the keys "name",
 * "params" and "value", and contains checks whether a pair is already in the group.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Pair;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupParameter implements JSONObject.JSONObjectable, Serializable {

	private String groupName;

	private List<Pair> params;

	private String[] value;

	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();

		JSONArray arra = new JSONArray();

		// "params" is always written, as an empty array when the list is null, whereas "value" is
		// omitted when null.
		if (params != null) {
			for (Pair p : params) {
				JSONObject po = new JSONObject();
				po.put("lcid", p.L);
				po.put("pname", p.R);
				arra.add(po);
			}
		}

		o.put("params", arra);
		o.put("name", groupName);

		if (value != null) {
			JSONArray varra = new JSONArray();

			for (String v : value) {
				varra.put(v);
			}

			o.put("value", varra);

			return o;
		} else {
			return o;
		}
	}

	public static GroupParameter parse(JSONObject o) {
		GroupParameter def = new GroupParameter();

		def.setGroupName(o.optString("name"));

		JSONArray arra = o.optJSONArray("params");

		// parse always installs a fresh list and a fresh array, possibly empty, so a parsed
		// instance never has null params or value.
		List<Pair> params = new ArrayList<Pair>();

		int len = arra == null ? 0 : arra.length();

		for (int i = 0; i < len; i++) {
			JSONObject po = arra.optJSONObject(i);

			Pair p = new Pair(po.optString("lcid"), po.optString("pname"));

			params.add(p);
		}

		def.setParams(params);

		JSONArray varra = o.optJSONArray("value");

		int vlen = varra == null ? 0 : varra.length();

		String[] values = new String[vlen];

		for (int i = 0; i < vlen; i++) {
			String v = varra.optString(i);

			values[i] = v;
		}

		def.setValue(values);

		return def;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Pair> getParams() {
		return params;
	}

	public void setParams(List<Pair> params) {
		this.params = params;
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}

	public void addParam(Pair param) {
		if (params == null) {
			params = new ArrayList<Pair>();
		}

		params.add(param);
	}

	/**
	 * Matches when both the lcid and the parameter name equal the pair's, ignoring case; for
	 * example a stored ("EN", "Region") matches ("en", "REGION"). Returns false when params is
	 * null.
	 */
	public boolean contains(Pair pair) {
		String lcid = pair.L;
		String pName = pair.R;

		if (params != null) {
			for (Pair p : params) {
				if (p.L.equalsIgnoreCase(lcid) && p.R.equalsIgnoreCase(pName)) {
					return true;
				}
			}
		}

		return false;
	}

}
