/*
 * A concrete map marker: a position given either as a two-element coordinate array or as a
 * location string, a template, a title, icon and shadow images with dimensions, a group name and
 * child markers. toJSONObject turns it, and recursively its children, into a nested JSON tree; the
 * other members are plain accessors.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * the real marker which used by GoogleMap.
 */
public class GMapMarker implements Serializable, JSONObject.JSONObjectable {

	private String type = null;

	/**
	 * When set, only elements 0 and 1 are serialized, so the array needs at least two entries.
	 */
	private float[] location;

	private String instance;

	private String title;

	private String iconURL = null;

	/**
	 * Serialized through int1ArrayToJSONArray as the "dimension" of the "icon" object;
	 * shadowDimension goes the same way under "shadow".
	 */
	private int[] iconDimension = null;

	private String shadowURL = null;

	private int[] shadowDimension = null;

	private List<GMapMarker> children;

	private String locationStr = null;

	private String groupName = null;

	public GMapMarker() {
	}

	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();

		// The key is always the literal "Marker"; the type field is not consulted.
		o.put("type", "Marker");

		// The coordinate array wins; locationStr fills "location" only when location is null, and
		// is also written under its own key whenever it is non-null.
		if (location != null) {
			JSONArray lArra = new JSONArray();
			lArra.put(location[0]);
			lArra.put(location[1]);
			o.put("location", lArra);
		} else {
			o.put("location", locationStr);
		}

		// The instance field is published under the key "template".
		o.put("template", instance);
		o.put("title", title);

		if (locationStr != null) {
			o.put("locationStr", locationStr);
		}

		if (groupName != null) {
			o.put("groupName", groupName);
		}

		JSONObject icon = new JSONObject();
		icon.put("uri", iconURL);
		icon.put("dimension", JSONArray.int1ArrayToJSONArray(iconDimension));

		o.put("icon", icon);

		JSONObject shadow = new JSONObject();
		shadow.put("uri", shadowURL);
		shadow.put("dimension", JSONArray.int1ArrayToJSONArray(shadowDimension));

		o.put("shadow", shadow);

		// Each child is serialized by its own toJSONObject, recursively and in list order; a null
		// list writes no "children" key.
		if (children != null) {
			JSONArray arra = new JSONArray();

			int size = children.size();

			for (int i = 0; i < size; i++) {
				GMapMarker child = children.get(i);

				arra.put(child.toJSONObject());
			}

			o.put("children", arra);

			return o;
		} else {

			return o;
		}
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	public float[] getLocation() {
		return location;
	}

	public void setLocation(float[] location) {
		this.location = location;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getShadowURL() {
		return shadowURL;
	}

	public void setShadowURL(String shadowURL) {
		this.shadowURL = shadowURL;
	}

	public int[] getIconDimension() {
		return iconDimension;
	}

	public void setIconDimension(int[] iconDimension) {
		this.iconDimension = iconDimension;
	}

	public int[] getShadowDimension() {
		return shadowDimension;
	}

	public void setShadowDimension(int[] shadowDimension) {
		this.shadowDimension = shadowDimension;
	}

	public List<GMapMarker> getChildren() {
		return children;
	}

	public void setChildren(List<GMapMarker> children) {
		this.children = children;
	}

	/**
	 * @return the locationStr
	 */
	public String getLocationStr() {
		return locationStr;
	}

	/**
	 * @param locationStr
	 *            the locationStr to set
	 */
	public void setLocationStr(String locationStr) {
		this.locationStr = locationStr;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
