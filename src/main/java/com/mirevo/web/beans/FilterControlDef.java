/*
 * Holds the settings of one filter control and converts them to and from JSON. toJSONObject
 * extends the object built by LCDef with its own keys. The parse overloads read the same keys back
 * and hand nested entries to FieldDef, KVMapDef, Atom and CustomizeValueDef. The string overload
 * builds a JSONObject and the JSONObject overload creates a fresh instance. Both lead into
 * parse(def, o), which fills the instance it is given, so a caller can populate an existing or
 * subclass object.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FilterControlDef extends LCDef {
	private String title;
	private String fcTitle;
	private boolean isApplyToAll;
	private List<FieldDef> fieldList;
	private List<KVMapDef> applyInsts;
	/**
	 * Defaults to 2, and parse restores 2 when the scope key is absent, so a definition without a
	 * scope keeps this value through a round trip.
	 */
	private int scope = 2;
	private Atom currentVal;
	private String paramType;
	private boolean isAllValue;
	/**
	 * -1 marks no special function, but unlike type it is still written under the func key every
	 * time.
	 */
	private int specialFunc = -1;
	/**
	 * -1 means unset: toJSONObject leaves the type key out, and parse maps a missing key back to
	 * -1.
	 */
	private int type = -1;
	private String format = null;
	private CustomizeValueDef customizeValue;

	public CustomizeValueDef getCustomizeValue() {
		return customizeValue;
	}

	public void setCustomizeValue(CustomizeValueDef customizeValue) {
		this.customizeValue = customizeValue;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFcTitle() {
		return fcTitle;
	}

	public void setFcTitle(String fcTitle) {
		this.fcTitle = fcTitle;
	}

	public boolean isApplyToAll() {
		return isApplyToAll;
	}

	public void setApplyToAll(boolean isApplyToAll) {
		this.isApplyToAll = isApplyToAll;
	}

	public List<FieldDef> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<FieldDef> fieldList) {
		this.fieldList = fieldList;
	}

	public List<KVMapDef> getApplyInsts() {
		return applyInsts;
	}

	public void setApplyInsts(List<KVMapDef> applyInsts) {
		this.applyInsts = applyInsts;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public boolean isAllValue() {
		return isAllValue;
	}

	public void setAllValue(boolean isAllValue) {
		this.isAllValue = isAllValue;
	}

	public int getSpecialFunc() {
		return specialFunc;
	}

	public void setSpecialFunc(int specialFunc) {
		this.specialFunc = specialFunc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public Object toJSONObject() throws JSONException {
		// Relies on LCDef producing a JSONObject; any other return type makes this cast throw
		// ClassCastException.
		JSONObject obj = (JSONObject) super.toJSONObject();
		obj.put("title", title);
		obj.put("fcTitle", fcTitle);
		obj.put("applyToAll", Boolean.valueOf(isApplyToAll));
		obj.put("scope", Integer.valueOf(scope));

		// Lists and nested objects are written only when set, and parse leaves them null when
		// their keys are missing, so an absent fields array stays null rather than becoming an
		// empty list.
		if (fieldList != null) {
			obj.put("fields", JSONArray.listToJSONArray(fieldList));
		}
		if (applyInsts != null) {
			obj.put("applyInsts", JSONArray.listToJSONArray(applyInsts));
		}
		if (currentVal != null) {
			obj.put("currentVal", currentVal.toJSONObject());
		}
		obj.put("paramType", paramType);
		obj.put("allValues", Boolean.valueOf(isAllValue));
		obj.put("func", Integer.valueOf(specialFunc));
		if (type != -1) {
			obj.put("type", Integer.valueOf(type));
		}
		if (format != null) {
			obj.put("format", format);
		}
		if (customizeValue != null) {
			obj.put("customizeValue", customizeValue.toJSONObject());
		}
		return obj;
	}

	public static FilterControlDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static FilterControlDef parse(FilterControlDef def, JSONObject o) {
		// A null argument fails this test, so def comes back unchanged with whatever values it
		// already had.
		if (o instanceof JSONObject) {
			def.title = o.optString("title", "");
			def.fcTitle = o.optString("fcTitle", "");
			def.isApplyToAll = o.optBoolean("applyToAll", false);
			def.scope = o.optInt("scope", 2);
			JSONArray array = null;
			array = o.optJSONArray("fields");
			if (array != null) {
				def.fieldList = new ArrayList<>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					Object jo = array.opt(i);
					// Entries that are not JSON objects, such as strings or nulls inside the
					// array, are skipped instead of failing the whole parse.
					if (jo != null && (jo instanceof JSONObject)) {
						def.fieldList.add(FieldDef.parse((JSONObject) jo));
					}
				}
			}
			array = o.optJSONArray("applyInsts");
			if (array != null) {
				def.applyInsts = new ArrayList<>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					Object jo = array.opt(i);
					if (jo != null && (jo instanceof JSONObject)) {
						def.applyInsts.add(KVMapDef.parse((JSONObject) jo));
					}
				}
			}
			JSONObject currentVal = o.optJSONObject("currentVal");
			if (currentVal != null) {
				def.currentVal = Atom.parse(currentVal);
			}

			def.paramType = o.optString("paramType");
			// A missing allValues key parses as true, while a freshly constructed instance starts
			// with false.
			def.isAllValue = o.optBoolean("allValues", true);
			def.specialFunc = o.optInt("func", -1);
			def.type = o.optInt("type", -1);
			// A null fallback keeps format null when the key is missing, so toJSONObject then
			// omits it again.
			def.format = o.optString("format", null);

			JSONObject custVal = o.optJSONObject("customizeValue");
			if (custVal != null) {
				def.customizeValue = CustomizeValueDef.parse(custVal);
			}
		}
		return def;
	}

	public static FilterControlDef parse(JSONObject o) {
		FilterControlDef def = new FilterControlDef();
		return parse(def, o);
	}

	@Override
	public String getObjectClass() {
		return FilterControlDef.class.getName();
	}

	private static final long serialVersionUID = -3764099917721757904L;

	public Atom getCurrentVal() {
		return currentVal;
	}

	public void setCurrentVal(Atom currentVal) {
		this.currentVal = currentVal;
	}

}
