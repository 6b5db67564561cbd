/*
 * Map component definition: a geo dictionary name, a numeric geo type and an optional root marker
 * whose sub-marker chain describes nested levels. parse first lets ComponentDef.parse fill the
 * inherited fields and then reads these three, while toJSONObject writes them on top of the
 * superclass's JSON, with the marker tree under "root".
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * 
 * State Map definition.
 */
public final class GMapDef extends ComponentDef {

	private String geoDicName = null;

	private int geoType = 0;

	private GMarkerDef rootMarker = null;

	public GMapDef() {
		super(GMapDef.class.getName());
	}

	@Override
	public String getObjectClass() {
		return compClaz;
	}

	public String getGeoDicName() {
		return geoDicName;
	}

	public void setGeoDicName(String geoDicName) {
		this.geoDicName = geoDicName;
	}

	public int getGeoType() {
		return geoType;
	}

	public void setGeoType(int geoType) {
		this.geoType = geoType;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = super.toJSONObject();

		// geoDicName is left out when null, while geoType is always written, as 0 if it was never
		// set.
		if (geoDicName != null) {
			o.put("geoDicName", geoDicName);
		}

		o.put("geoType", Integer.valueOf(geoType));

		if (rootMarker != null) {
			o.put("root", rootMarker.toJSONObject());
		}

		return o;
	}

	/**
	 * compose an instance of GMapDef from a JSON string.
	 * 
	 * @param s
	 *            JSON string
	 * @return GMapDef
	 * @throws JSONException
	 */
	public static GMapDef parse(String s) throws JSONException {
		JSONObject o = new JSONObject(s);

		return parse(o);
	}

	public static GMapDef parse(JSONObject o) throws JSONException {
		GMapDef def = new GMapDef();

		ComponentDef.parse(o, def);

		def.setGeoDicName(o.optString("geoDicName"));
		def.setGeoType(o.optInt("geoType"));

		JSONObject root = o.optJSONObject("root");

		// Without a "root" object the root marker stays null, and toJSONObject then omits "root".
		if (root != null) {
			def.setRootMarker(GMarkerDef.parse(root));
		}

		return def;
	}

	public GMarkerDef getRootMarker() {
		return rootMarker;
	}

	public void setRootMarker(GMarkerDef rootMarker) {
		this.rootMarker = rootMarker;
	}

}
