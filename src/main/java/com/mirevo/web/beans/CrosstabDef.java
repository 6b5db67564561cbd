/*
 * Holds a crosstab's column, row and summary field lists on top of the ComponentDef base data, and
 * converts all of it to and from JSON. Each list stays null until its first add call creates it,
 * so a getter can return null and serialization writes a key only for lists that exist.
 * toJSONObject extends the base object with "cols", "rows" and "sums" arrays built from each
 * field's own JSON. parse creates a new instance, lets ComponentDef.parse fill the base part, then
 * adds fields read from the same three keys in array order.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder of the crosstab design time information
 */
public final class CrosstabDef extends ComponentDef {

	private static final long serialVersionUID = 2236802594467328078L;
	
 	/**
 	 * Null until the first addColumnField call; the same lazy rule applies to rows and sums.
 	 */
 	private List<FieldDef> cols;
 	private List<FieldDef> rows;
 	private List<FieldDef> sums;

 	public CrosstabDef() {
 		super(CrosstabDef.class.getName());
 	}

 	/**
 	 * Returns the live list, or null if no column was added; changes made through it show up in
 	 * toJSONObject.
 	 */
 	public List<FieldDef> getColumnFields() { return this.cols; }

 	public void addColumnField(FieldDef field) {
 		if (this.cols == null)
 			this.cols = new ArrayList<>();
 		this.cols.add(field);
 	}

 	public List<FieldDef> getRowFields() { return this.rows; }

 	public void addRowField(FieldDef field) {
 		if (this.rows == null)
 			this.rows = new ArrayList<>();
 		this.rows.add(field);
 	}

 	public List<FieldDef> getSummaryFields() { return this.sums; }

 	public void addSummaryField(FieldDef field) {
 		if (this.sums == null)
 			this.sums = new ArrayList<>();
 		this.sums.add(field);
 	}

	@Override
	public String toString() {
		JSONObject json;
		try {
			json = toJSONObject();
		} catch (Exception e) {
			// If serialization fails, the default class@hash form is returned so the exception
			// never leaves toString.
			return new StringBuilder(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).toString();
		}

		return json.toString();
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = super.toJSONObject();

		// A null list is left out entirely; an empty list is written as [], but parse of [] adds
		// nothing, so that list comes back null.
		if (this.cols != null) {

			JSONArray jcols = new JSONArray();
 		for (FieldDef f : this.cols) {
				jcols.put(f.toJSONObject());
			}
			root.put("cols", jcols);
		}

		if (this.rows != null) {
			JSONArray jrows = new JSONArray();
			for (FieldDef f : this.rows) {
				jrows.put(f.toJSONObject());
			}
			root.put("rows", jrows);
		}

		if (this.sums != null) {
			JSONArray jsums = new JSONArray();
			for (FieldDef f : this.sums) {
				jsums.put(f.toJSONObject());
			}
			root.put("sums", jsums);
		}

		return root;
	}

	public static CrosstabDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static CrosstabDef parse(JSONObject obj) throws JSONException {
		CrosstabDef def = null;
		// obj is already typed JSONObject, so this check only rejects null, giving a null result
		// instead of an exception.
		if (obj instanceof JSONObject) {
			def = new CrosstabDef();
			ComponentDef.parse(obj, def);

			JSONArray jcols = obj.optJSONArray("cols");
			if (jcols != null) {
				final int len = jcols.length();
				for (int i=0;i<len;i++) {
					JSONObject f = jcols.optJSONObject(i);
					// Non-object entries are skipped, e.g. "cols": [{...}, 5] yields one column
					// field.
					if (f != null) 
						def.addColumnField(FieldDef.parse(f));
				}
			}

			JSONArray jrows = obj.optJSONArray("rows");
			if (jrows != null) {
				final int len = jrows.length();
				for (int i=0;i<len;i++) {					
					JSONObject f = jrows.optJSONObject(i);
					if (f != null)
						def.addRowField(FieldDef.parse(f));
				}
			}

			JSONArray jsums = obj.optJSONArray("sums");
			if (jsums != null) {
				final int len = jsums.length();
				for (int i=0;i<len;i++) {					
					JSONObject f = jsums.optJSONObject(i);
					if (f != null)
						def.addSummaryField(FieldDef.parse(f));
				}
			}
		}

		return def;
	}

	/**
	 * The class is final, so this is always the same name the constructor passes to super.
	 */
	@Override
	public String getObjectClass() {
		return this.getClass().getName();
	}
}
