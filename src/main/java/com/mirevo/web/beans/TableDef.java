/*
 * Describes a table component: a layout type, three display flags and ordered lists of detail,
 * group, header and footer definitions, serialized to and from JSON. toJSONObject extends the base
 * component's JSON and delegates each list entry to that entry's own toJSONObject, while parse
 * fills the base fields through ComponentDef.parse and then rebuilds each list through the
 * matching element parser. The lists are created lazily by the add methods, so each getter returns
 * null until something has been added.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class TableDef extends ComponentDef {

	private static final long serialVersionUID = 6953580771555356047L;

	public static final int TYPE_GROUPABOVE = 0;

	public static final int TYPE_LEFTABOVE = 1;

	public static final int TYPE_GROUPLEFT = 2;

	public static final int TYPE_SUMMARY = 3;

	/**
	 * -1 means no layout was chosen; toJSONObject then omits the type key and parse restores -1
	 * when the key is missing.
	 */
	private int type = -1;
	
	private boolean hideDetail;
	
	private boolean createGroupColumn;
	
	private boolean combineGroupHeaders;
	
	private List<DetailDef> details;

	private List<GroupDef> groups;

	private List<HeaderDef> headers;
	
	private List<FooterDef> footers;

	public TableDef() {
		super(TableDef.class.getName());
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isCreateGroupColumn() {
		return createGroupColumn;
	}

	public void setCreateGroupColumn(boolean createGroupColumn) {
		this.createGroupColumn = createGroupColumn;
	}

	public boolean isCombineGroupHeaders() {
		return combineGroupHeaders;
	}

	public void setCombineGroupHeaders(boolean combineGroupHeaders) {
		this.combineGroupHeaders = combineGroupHeaders;
	}

	public List<DetailDef> getDetails() {
		return details;
	}

	public void addDetail(DetailDef e) {
		if (details == null) {
			details = new ArrayList<DetailDef>();
		}

		details.add(e);
	}
	
	public void addHeader(HeaderDef e) {
		if (headers == null) {
			headers = new ArrayList<HeaderDef>();
		}
		
		headers.add(e);
	}
	
	public void addFooter(FooterDef e) {
		if (footers == null) {
			footers = new ArrayList<FooterDef>();
		}
		
		footers.add(e);
	}
	public List<GroupDef> getGroups() {
		return groups;
	}

	public void addGroup(GroupDef e) {
		if (groups == null) {
			groups = new ArrayList<GroupDef>();
		}

		groups.add(e);
	}

	public List<HeaderDef> getHeaders() {
		return headers;
	}

	public List<FooterDef> getFooters() {
		return footers;
	}
	
	public boolean isHideDetail() {
		return hideDetail;
	}

	public void setHideDetail(boolean hideDetail) {
		this.hideDetail = hideDetail;
	}

	/**
	 * Catches any exception from serialization, including one thrown by an element's toJSONObject,
	 * and falls back to the class name and hex hash code.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = super.toJSONObject();

		if (type != -1) {
			root.put("type", type);
		}
		
		root.put("hideDetail", hideDetail);
		root.put("createGroupColumn", createGroupColumn);
		root.put("combineGroupHeaders", combineGroupHeaders);

		// Null lists are left out entirely, while an empty list is written as []; parse adds
		// nothing for [], so an empty list comes back as null after a round trip.
		if (details != null) {
			JSONArray jds = new JSONArray();
			for (DetailDef f : details) {
				jds.put(f.toJSONObject());
			}

			root.put("details", jds);
		}

		if (groups != null) {
			JSONArray jgs = new JSONArray();
			for (GroupDef f : groups) {
				jgs.put(f.toJSONObject());
			}

			root.put("groups", jgs);
		}

		if (headers != null) {
			JSONArray jheaders = new JSONArray();
			for (HeaderDef f : headers) {
				jheaders.put(f.toJSONObject());
			}

			root.put("headers", jheaders);
		}
		
		if (footers != null) {
			JSONArray jfooters = new JSONArray();
			for (FooterDef f : footers) {
				jfooters.put(f.toJSONObject());
			}

			root.put("footers", jfooters);
		}
		
		return root;
	}

	public static TableDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * A null argument fails the instanceof test and the method returns null rather than a default
	 * table.
	 */
	public static TableDef parse(JSONObject o) throws JSONException {
		TableDef def = null;

		if (o instanceof JSONObject) {
			def = new TableDef();
			// Base component fields are filled first, on the same instance, before the
			// table-specific keys.
			ComponentDef.parse(o, def);
			def.setType(o.optInt("type", -1));
			def.setHideDetail(o.optBoolean("hideDetail", false));
			def.setCreateGroupColumn(o.optBoolean("createGroupColumn", false));
			def.setCombineGroupHeaders(o.optBoolean("combineGroupHeaders",
					false));

			JSONArray jds = o.optJSONArray("details");
			if (jds != null) {
				for (int i = 0, len = jds.length(); i < len; i++) {
					JSONObject f = jds.optJSONObject(i);
					// Array entries that are not JSON objects are skipped, so an array holding one
					// object and one number adds a single detail.
					if (f != null) {
						def.addDetail(DetailDef.parse_3(f));
					}
				}
			}

			JSONArray jgs = o.optJSONArray("groups");
			if (jgs != null) {
				for (int i = 0, len = jgs.length(); i < len; i++) {
					JSONObject f = jgs.optJSONObject(i);
					if (f != null) {
						def.addGroup(GroupDef.parse(f));
					}
				}
			}

			JSONArray jheaders = o.optJSONArray("headers");
			if (jheaders != null) {
				for (int i = 0, len = jheaders.length(); i < len; i++) {
					JSONObject f = jheaders.optJSONObject(i);
					if (f != null) {
						def.addHeader(HeaderDef.parse(f));
					}
				}
			}
			
			JSONArray jfooters = o.optJSONArray("footers");
			if (jfooters != null) {
				for (int i = 0, len = jfooters.length(); i < len; i++) {
					JSONObject f = jfooters.optJSONObject(i);
					if (f != null) {
						def.addFooter(FooterDef.parse(f));
					}
				}
			}
		}

		return def;
	}

	@Override
	public String getObjectClass() {
		return getClass().getName();
	}

}
