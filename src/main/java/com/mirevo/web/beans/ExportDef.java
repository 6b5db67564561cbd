/*
 * Describes one export request: an output format code, a target (view, file or version), optional
 * file name, style group, page definition, a map of format-specific attributes and an optional
 * lcList array. parse builds it from JSON, keeping only attributes the format declares by default,
 * and toJSONObject writes it back with the format as its string name rather than its int code.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExportDef implements ResultObject {

	/* Constructor */
	public ExportDef(int format) {
		this.format = format;
		// Starts as an empty map, so put, get and containsKey work without setAttributes, and
		// toJSONObject writes an attrs object even when it is empty.
		this.attrs = new HashMap<String, Property>();
	}

	/* Accessors */
	public int getFormat() {
		return this.format;
	}

	public int getTarget() {
		return this.target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public String getFileName() {
		return this.file;
	}

	public void setFileName(String file) {
		this.file = file;
	}

	public String getStyleGroup() {
		return this.style;
	}

	public void setStyleGroup(String style) {
		this.style = style;
	}

	public PageDef getPageDef() {
		return this.page;
	}

	public void setPageDef(PageDef page) {
		this.page = page;
	}

	public Map<String, Property> getAttributes() {
		return this.attrs;
	}
	
	public JSONArray getLcList() {
		return this.lcList;
	}

	public void setAttributes(Map<String, Property> attrs) {
		// The old map is emptied before it is replaced, unless it is the map passed in, so a
		// map obtained earlier from getAttributes is cleared too.
		if (this.attrs != null && this.attrs != attrs)
			this.attrs.clear();
		this.attrs = null;
		this.attrs = attrs;
	}

	public void put(String key, Property value) {
		this.attrs.put(key, value);
	}

	public Property get(String key) {
		return this.attrs.get(key);
	}

	public boolean containsKey(String key) {
		return this.attrs.containsKey(key);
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
		// The int code is turned back into the format's string name, the same form parse reads.
		root.put("format", FormatTypes.getType(this.format).strType());
		root.put("target", Integer.valueOf(this.target));
		if (file != null)
			root.put("file", file);
		if (style != null)
			root.put("style", style);
		if (page != null)
			root.put("page", page.toJSONObject());
		if (attrs != null) {
			JSONObject v = new JSONObject();
			Iterator<String> it = this.attrs.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				Property p = this.attrs.get(key);
				// Only each property's value is written; the rest of the property is rebuilt from
				// the format defaults on parse.
				v.put(key, p.getValue());
			}
			root.put("attrs", v);
		}
		
		if(lcList != null){
			root.put("lcList", lcList);
		}
		
		return root;
	}

	public static ExportDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static ExportDef parse(JSONObject o) {
		ExportDef def = null;
		if (o instanceof JSONObject) {
			// A missing format falls back to the UNKNOWN name.
			String format = o.optString("format", "UNKNOWN");
			def = new ExportDef(FormatTypes.getType(format).intType());
			def.setTarget(o.optInt("target", EXPORT_VIEW));
			def.file = o.optString("file", null);

			def.style = o.optString("style", null);
			JSONObject tmp = o.optJSONObject("page");
			if (tmp != null) {
				PageDef page = PageDef.parse(tmp);
				def.page = page;
			}

			// Looks up the format again from its int code to get its default attribute map.
			FormatTypes.Type T = FormatTypes.getType(def.format);
			Map<String, Property> map = T.getDefaultAttributes();
			tmp = o.optJSONObject("attrs");
			PropertyImpl p;
			if (tmp != null && map != null) {
				Iterator<String> it = tmp.keys();
				while (it.hasNext()) {
					String key = it.next();
					// Keys the format does not declare are dropped, and if the format has no
					// default map every attribute is ignored, leaving the empty map from the
					// constructor.
					p = (PropertyImpl)map.get(key);
					if(p == null)
						continue;
					// The default property is cloned before its value is set, so the property in
					// the default map is not changed.
					p = (PropertyImpl) p.cloneIt();
					Object value = tmp.opt(key);
					p.setValue(value);
					def.put(key, p);
				}
			}
			
			JSONArray list = o.optJSONArray("lcList");
			if(list != null)
				def.lcList = list;
		}

		return def;
	}

	/* Export targets */
	public static final transient int EXPORT_VIEW = 0;
	public static final transient int EXPORT_FILE = 1;
	public static final transient int EXPORT_VERSION = 2;

	/* Variables */
	private int format = FormatTypes.PDF.intType();
	private int target = EXPORT_VIEW;
	private String file;
	private String style;
	private PageDef page;
	private Map<String, Property> attrs;
	private JSONArray lcList;

	private static final long serialVersionUID = -4196481472276078146L;
}
