/*
 * Describes one field: its Atom, a label, a sort order, a function name, a position and string
 * attributes. parse fills it from JSON and toJSONObject writes back only the parts that are set,
 * using -1 and null as the unset markers.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;
import java.util.Properties;

public final class FieldDef implements ResultObject {

	/* Accessors */
	public Atom getField() {
		return this.field;
	}

	public void setField(Atom field) {
		this.field = field;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getSort() {
		return this.sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getFunc() {
		return this.func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public int getPosition() {
		return this.position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Properties getAttributes() {
		return this.attrs;
	}

	public void setAttributes(Properties attrs) {
		this.attrs = attrs;
	}

	/* ResultObject implementation */
	@Override
	public String getObjectClass() {
		return getClass().getName();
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

		if (field != null)
			root.put("field", this.field.toJSONObject());

		if (label != null)
			root.put("label", this.label);

		// Only -1 is skipped, but the default sort is SORT_NOSORT (3), so a field without a sort
		// still writes "sort": 3.
		if (sort != -1)
			root.put("sort", Integer.valueOf(this.sort));

		if (func != null)
			root.put("func", this.func);

		// -1 means no position; it is both the field default and the parse fallback.
		if (position != -1)
			root.put("position", Integer.valueOf(this.position));

		if (attrs != null)
			root.put("attrs", this.attrs);

		return root;
	}

	public static FieldDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static FieldDef parse(JSONObject o) {
		FieldDef def = null;
		if (o instanceof JSONObject) {
			def = new FieldDef();
			JSONObject jf = o.optJSONObject("field");
			if (jf != null)
				def.field = Atom.parse(jf);
			def.label = o.optString("label", null);
			// A missing sort reads as SORT_NOSORT, matching the field's default.
			def.sort = o.optInt("sort", SORT_NOSORT);
			def.func = o.optString("func", null);
			def.position = o.optInt("position", -1);

			JSONObject jp = o.optJSONObject("attrs");
			if (jp != null) {
				String key;
				String value;
				Iterator it = jp.keys();
				Properties attrs = new Properties();
				while (it.hasNext()) {
					key = (String) it.next();
					// Values are read through optString, so only string forms reach the
					// Properties.
					value = jp.optString(key);
					if (value == null)
						continue;
					attrs.setProperty(key, value);
				}
				// attrs stays null when the input has no attrs object, so toJSONObject leaves that
				// key out.
				def.setAttributes(attrs);
			}
		}
		return def;
	}

	/* FieldDef states */
	public static final transient int SORT_NOSORT = 3;
	public static final transient int SORT_ASCEND = 0;
	public static final transient int SORT_DSCEND = 1;

	public static final transient int COLUMN_SUMARY = 0;
	public static final transient int COLUMN_DETAIL = 1;

	/* Variables */
	private Atom field;
	private String label;
	private int sort = SORT_NOSORT;
	private String func;
	private int position = -1;
	private Properties attrs;

	private static final long serialVersionUID = -1813455084305297864L;
}
