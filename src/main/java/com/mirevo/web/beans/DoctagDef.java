/*
 * Holds a document template definition: its ID, name, file path, thumbnail, multi-panel flag, a
 * two-bit mask, label elements for the cover, content and back pages, page size and report style.
 * Objects are filled either through the setters and add methods or by parse, and toJSONObject
 * writes the same keys back out, so a parsed definition can be serialized again. The three element
 * lists stay null until the first element is added, and both directions treat a null list as an
 * absent key.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public final class DoctagDef implements DocumentInfo {

	/* Constructor */
	public DoctagDef(ID id) {
		// The ID is set only here; no setter changes it later, and cloneIt passes the same ID on.
		this.id = id;
	}

	/* DocumentInfo implementation */
	@Override
	public ID getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getRealPath() {
		return this.realPath;
	}

	public void setRealPath(String path) {
		this.realPath = path;
	}

	@Override
	public String getThumb() {
		return this.thumb;
	}

	public void setThumb(String thumb) {
		if (thumb != null)
			thumb = thumb.replaceAll("\\\\", "/");
		this.thumb = thumb;
	}

	@Override
	public boolean isMultiPanels() {
		return this.isMultiPanels;
	}

	public void setMultiPanels(boolean isMultiPanels) {
		this.isMultiPanels = isMultiPanels;
	}

	public int getMask() {
		return this.mask;
	}

	public void setMask(int mask) {
		// Keeps only the low two bits, so any value lands in MARK_NONE through MARK_ALL: 5 becomes
		// 1 (MARK_BACK) and -1 becomes 3 (MARK_ALL).
		mask = mask & 0x3;
		this.mask = mask;
	}

	@Override
	public Collection<LabelDef> getCoverPageElements() {
		return coverElements;
	}

	public void addCoverPageElement(LabelDef e) {
		// The list is created on the first add, so the getter returns null, not an empty
		// collection, until then.
		if (this.coverElements == null)
			this.coverElements = new ArrayList<LabelDef>();
		this.coverElements.add(e);
	}

	@Override
	public Collection<LabelDef> getContentPageElements() {
		return contentElements;
	}

	public void addContentPageElement(LabelDef e) {
		if (this.contentElements == null)
			this.contentElements = new ArrayList<LabelDef>();
		this.contentElements.add(e);
	}

	@Override
	public Collection<LabelDef> getBackPageElements() {
		return backElements;
	}

	public void addBackPageElement(LabelDef e) {
		if (this.backElements == null)
			this.backElements = new ArrayList<LabelDef>();
		this.backElements.add(e);
	}

	@Override
	public PageSizeInfo getPageSizeInfo() {
		return this.pageSizeInfo;
	}

	public void setPageSizeInfo(PageSizeInfo pageSizeInfo) {
		this.pageSizeInfo = pageSizeInfo;
	}

	@Override
	public String getReportStyle() {
		return this.style;
	}

	public void setReportStyle(String style) {
		this.style = style;
	}

	/* DoctagDef implementation */
	public DoctagDef cloneIt() {
		// Copies field by field; the element collections and the page size info are shared by
		// reference, so adding to an existing list through either object changes both.
		DoctagDef o = new DoctagDef(this.id);
		o.name = this.name;
		o.realPath = this.realPath;
		o.thumb = this.thumb;
		o.isMultiPanels = this.isMultiPanels;
		o.mask = this.mask;
		o.coverElements = this.coverElements;
		o.contentElements = this.contentElements;
		o.backElements = this.backElements;
		o.pageSizeInfo = this.pageSizeInfo;
		o.style = this.style;
		return o;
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
		// Reached when toJSONObject throws; falls back to the default Object form.
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		// id must be non-null here, since toString is called on it.
		root.put("id", id.toString());
		root.put("name", getName());
		root.put("thumb", getThumb());
		root.put("path", getRealPath());
		root.put("multi", Boolean.valueOf(isMultiPanels()));
		root.put("mask", Integer.valueOf(getMask()));

		// Null lists and fields are left out rather than written as null, so parse sees them as
		// absent.
		if (coverElements != null)
			root.put("cover", coverElements);
		if (contentElements != null)
			root.put("content", contentElements);
		if (backElements != null)
			root.put("back", backElements);
		if (pageSizeInfo != null)
			root.put("page", pageSizeInfo.toJSONObject());
		if (style != null)
			root.put("style", style);

		return root;
	}

	public static DoctagDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static DoctagDef parse(JSONObject o) {
		DoctagDef def = null;
		// False only for null, in which case the method returns null.
		if (o instanceof JSONObject) {
			String ids = o.optString("id", null);
			def = new DoctagDef(Tools.parseID(ids));

			def.setName(o.optString("name", null));
			def.setRealPath(o.optString("path", null));
			def.setThumb(o.optString("thumb", null));
			def.setMultiPanels(o.optBoolean("multi"));
			def.setMask(o.optInt("mask", MARK_NONE));
			// Falls back to an empty string, not null, so a parsed definition writes a style key
			// even when the input had none.
			def.setReportStyle(o.optString("style", ""));

			JSONObject jo = o.optJSONObject("page");
			if (jo != null) {
				PageSizeInfo psi = PageDef.parse(jo);
				def.setPageSizeInfo(psi);
			}

			JSONArray ja;
			ja = o.optJSONArray("cover");
			if (ja != null) {
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					// Entries that are not objects are skipped; an array with no object entries
					// leaves the list null, so the key vanishes on the next serialization.
					JSONObject obj = ja.optJSONObject(i);
					if (obj != null) {
						LabelDef e = LabelDef.parse_(obj);
						def.addCoverPageElement(e);
					}
				}
			}

			ja = o.optJSONArray("content");
			if (ja != null) {
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = ja.optJSONObject(i);
					if (obj != null) {
						LabelDef e = LabelDef.parse_(obj);
						def.addContentPageElement(e);
					}
				}
			}

			ja = o.optJSONArray("back");
			if (ja != null) {
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = ja.optJSONObject(i);
					if (obj != null) {
						LabelDef e = LabelDef.parse_(obj);
						def.addBackPageElement(e);
					}
				}
			}
		}
		return def;
	}

	/* DoctagDef states */
	public static final transient int MARK_NONE = 0;
	/**
	 * MARK_ALL is MARK_BACK and MARK_COVER combined (1 | 2 = 3), the largest value setMask lets
	 * through.
	 */
	public static final transient int MARK_BACK = 1;
	public static final transient int MARK_COVER = 2;
	public static final transient int MARK_ALL = 3;

	/* Variables */
	private ID id;
	private String name;
	private String thumb;
	private String realPath;
	private boolean isMultiPanels;
	private int mask = MARK_NONE;
	private Collection<LabelDef> coverElements;
	private Collection<LabelDef> contentElements;
	private Collection<LabelDef> backElements;
	private PageSizeInfo pageSizeInfo;
	private String style;

	private static final long serialVersionUID = -6626435628810794299L;
}
