/*
 * Extends a data result with a single field value and a list of values, both as WDbValue, plus the
 * SQL type and format string used to turn them into text for JSON output.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.List;

import jet.dataservice.api.adapter.WDbValue;

public class FieldDataResult extends DataResult implements ResultObject {

	@Override
	public String getObjectClass() {
		return null;
	}

	@Override
	public Object toJSONObject() throws JSONException {
		// Adds keys to the parent's JSON, which must be a JSONObject for this cast to succeed.
		JSONObject o = (JSONObject) super.toJSONObject();

		if (value != null) {
			// Each value, single or listed, is rendered with the same sqlType and format; v and vs
			// are written only when set, so both can appear together.
			String strV = value2String(value, this.sqlType, this.format, true);
			o.put("v", strV);
		}
		if (values != null) {
			JSONArray strArra = new JSONArray();
			int size = values.size();
			for (int i = 0; i < size; i++) {
				strArra.put(value2String(values.get(i), this.sqlType, this.format, true));
			}
			o.put("vs", strArra);
		}
		return o;
	}

	public WDbValue getValue() {
		return value;
	}

	public void setValue(WDbValue value) {
		this.value = value;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public List<WDbValue> getValues() {
		return values;
	}

	public void setValues(List<WDbValue> values) {
		this.values = values;
	}

	private WDbValue value;
	private int sqlType;
	private String format;
	private List<WDbValue> values;

	private static final long serialVersionUID = 3518844280136087726L;
}
