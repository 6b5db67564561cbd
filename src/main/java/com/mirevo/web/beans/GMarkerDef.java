/*
 * Marker definition for the map component: where a marker goes, what its tip shows, which icon and
 * shadow images and sizes to use, and an optional sub-marker for the next level down, forming a
 * singly linked chain. Each of the location and tip strings is paired with a flag marking it as a
 * formula. parse reads a JSON object into this shape, following "sub" recursively, and
 * toJSONObject writes it back with the same keys.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * 
 * user friendly marker which used by State Map .
 */
public class GMarkerDef implements ResultObject {

	/**
	 * Optional; parsed with Atom.parse from the "field" object and written under "field" only when
	 * set.
	 */
	private Atom field;

	private GMarkerDef subMarker;

	/**
	 * Serialized as "locFormula", and only alongside a non-null location.
	 */
	private boolean locationFormula;

	private String location;

	private boolean tipFormula;

	private String markerTip;

	private String iconURL;

	/**
	 * The 12-pixel defaults hold only for instances built directly, because parse always
	 * overwrites all four sizes with whatever optInt returns.
	 */
	private int iconWidth = 12;

	private int iconHeight = 12;

	private String shadowURL;

	private int shadowWidth = 12;

	private int shadowHeight = 12;

	/**
	 * The field starts false, but parse uses true when "useDefault" is absent; imgProportion
	 * likewise parses to true when its key is absent.
	 */
	private boolean useDefault = false;

	private boolean imgProportion;

	public GMarkerDef() {
	}

	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();

		if (field != null) {
			o.put("field", field.toJSONObject());
		}

		// Each formula flag is written only together with its string, so a null location or tip
		// drops both keys.
		if (location != null) {
			o.put("location", location);
			o.put("locFormula", Boolean.valueOf(locationFormula));
		}

		if (markerTip != null) {
			o.put("tip", markerTip);
			o.put("tipFormula", Boolean.valueOf(tipFormula));
		}

		if (iconURL != null) {
			o.put("iconURL", iconURL);
		}

		// Sizes are always written, even when the matching URL is null and its key left out.
		o.put("iconWidth", Integer.valueOf(iconWidth));
		o.put("iconHeight", Integer.valueOf(iconHeight));

		if (shadowURL != null) {
			o.put("shadowURL", shadowURL);
		}

		o.put("shadowWidth", Integer.valueOf(shadowWidth));
		o.put("shadowHeight", Integer.valueOf(shadowHeight));

		o.put("useDefault", Boolean.valueOf(useDefault));
		o.put("imgProportion", Boolean.valueOf(imgProportion));

		// Recurses down the sub-marker chain, so each deeper level appears nested under "sub" of
		// the level above.
		if (subMarker != null) {
			o.put("sub", subMarker.toJSONObject());
		}

		return o;
	}

	/**
	 * compose an instance of GMarkerDef from a JSONObject structure.
	 * 
	 * @param o
	 *            JSONObject instance
	 */
	public static GMarkerDef parse(JSONObject o) {
		GMarkerDef marker = new GMarkerDef();

		JSONObject field = o.optJSONObject("field");
		if (field != null) {
			marker.setField(Atom.parse(field));
		}

		// The formula flag is read only when the string is non-null, and defaults to false when
		// its key is missing.
		String locationCol = o.optString("location");
		if (locationCol != null) {
			marker.setLocation(locationCol);
			marker.setLocationFormula(o.optBoolean("locFormula", false));
		}

		String tipCol = o.optString("tip");
		if (tipCol != null) {
			marker.setTip(tipCol);
			marker.setTipFormula(o.optBoolean("tipFormula", false));
		}

		marker.setIconURL(o.optString("iconURL"));
		marker.setIconWidth(o.optInt("iconWidth"));
		marker.setIconHeight(o.optInt("iconHeight"));

		marker.setShadowURL(o.optString("shadowURL"));
		marker.setShadowWidth(o.optInt("shadowWidth"));
		marker.setShadowHeight(o.optInt("shadowHeight"));

		marker.setUseDefault(o.optBoolean("useDefault", true));
		marker.setImgProportion(o.optBoolean("imgProportion", true));

		// The sub-marker is parsed by this same method, so a chain of any depth is rebuilt level
		// by level; without "sub" the subMarker stays null.
		JSONObject subO = o.optJSONObject("sub");
		if (subO != null) {
			marker.setSubMarker(parse(subO));
		}

		return marker;
	}

	@Override
	public String getObjectClass() {
		return GMarkerDef.class.getName();
	}

	public Atom getField() {
		return field;
	}

	public void setField(Atom field) {
		this.field = field;
	}

	/**
	 * get the location expression.
	 * 
	 * @return location expression.
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * set the location expression.
	 * 
	 * @param location
	 *            location expression.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * get the marker tip expression.
	 * 
	 * @return marker tip expression.
	 */
	public String getTip() {
		return markerTip;
	}

	/**
	 * set the marker tip expression.
	 * 
	 * @param tipCol
	 *            marker tip expression.
	 */
	public void setTip(String tipCol) {
		this.markerTip = tipCol;
	}

	/**
	 * get the marker icon URL expression.
	 * 
	 * @return marker icon URL expression.
	 */
	public String getIconURL() {
		return iconURL;
	}

	/**
	 * set the marker icon URL expression.
	 * 
	 * @param iconURL
	 *            marker icon URL expression.
	 */
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	public String getShadowURL() {
		return shadowURL;
	}

	public void setShadowURL(String shadowURL) {
		this.shadowURL = shadowURL;
	}

	public int getShadowWidth() {
		return shadowWidth;
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
	}

	public int getShadowHeight() {
		return shadowHeight;
	}

	public void setShadowHeight(int shadowHeight) {
		this.shadowHeight = shadowHeight;
	}

	public boolean isLocationFormula() {
		return locationFormula;
	}

	public void setLocationFormula(boolean locationFormula) {
		this.locationFormula = locationFormula;
	}

	public boolean isTipFormula() {
		return tipFormula;
	}

	public void setTipFormula(boolean tipFormula) {
		this.tipFormula = tipFormula;
	}

	/**
	 * get the marker of next level.
	 * 
	 * @return GMarkerDef instance represents the marker of next level.
	 */
	public GMarkerDef getSubMarker() {
		return subMarker;
	}

	public void setSubMarker(GMarkerDef subMarker) {
		this.subMarker = subMarker;
	}

	public boolean isUseDefault() {
		return useDefault;
	}

	public void setUseDefault(boolean useDefault) {
		this.useDefault = useDefault;
	}

	/**
	 * @return the imgProportion
	 */
	public boolean isImgProportion() {
		return imgProportion;
	}

	/**
	 * @param imgProportion
	 *            the imgProportion to set
	 */
	public void setImgProportion(boolean imgProportion) {
		this.imgProportion = imgProportion;
	}

}
