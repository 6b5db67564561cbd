package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * 
 * condition definition of google map
 */
public class GMapConditionDef extends ConditionDef {
	private String iconURL;

	/**
	 * Icon and shadow sizes start at 12 only for instances built with the constructor. parse_2
	 * always replaces all four with what optInt yields for each key.
	 */
	private int iconWidth = 12;

	private int iconHeight = 12;

	private String shadowURL;

	private int shadowWidth = 12;

	private int shadowHeight = 12;

	private boolean imgProportion = false;

	public GMapConditionDef() {
	}

	/**
	 * @return the iconURL
	 */
	public String getIconURL() {
		return iconURL;
	}

	/**
	 * @param iconURL
	 *            the iconURL to set
	 */
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	/**
	 * @return the iconWidth
	 */
	public int getIconWidth() {
		return iconWidth;
	}

	/**
	 * @param iconWidth
	 *            the iconWidth to set
	 */
	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}

	/**
	 * @return the iconHeight
	 */
	public int getIconHeight() {
		return iconHeight;
	}

	/**
	 * @param iconHeight
	 *            the iconHeight to set
	 */
	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	/**
	 * @return the shadowURL
	 */
	public String getShadowURL() {
		return shadowURL;
	}

	/**
	 * @param shadowURL
	 *            the shadowURL to set
	 */
	public void setShadowURL(String shadowURL) {
		this.shadowURL = shadowURL;
	}

	/**
	 * @return the shadowWidth
	 */
	public int getShadowWidth() {
		return shadowWidth;
	}

	/**
	 * @param shadowWidth
	 *            the shadowWidth to set
	 */
	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
	}

	/**
	 * @return the shadowHeight
	 */
	public int getShadowHeight() {
		return shadowHeight;
	}

	/**
	 * @param shadowHeight
	 *            the shadowHeight to set
	 */
	public void setShadowHeight(int shadowHeight) {
		this.shadowHeight = shadowHeight;
	}

	/**
	 * Adds the icon, shadow and proportion keys to the object built by ConditionDef. The key names
	 * match the ones parse_2 reads.
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = super.toJSONObject();

		o.put("iconURL", iconURL);
		o.put("iconWidth", Integer.valueOf(iconWidth));
		o.put("iconHeight", Integer.valueOf(iconHeight));

		o.put("shadowURL", shadowURL);
		o.put("shadowWidth", Integer.valueOf(shadowWidth));
		o.put("shadowHeight", Integer.valueOf(shadowHeight));

		o.put("imgProportion", Boolean.valueOf(imgProportion));

		return o;
	}

	/**
	 * compose an instance of GMapConditionDef from a JSONObject structure.
	 * 
	 * @param o
	 *            JSONObject instance
	 * @return GMapConditionDef
	 * @throws JSONException
	 */
	public static GMapConditionDef parse_2(JSONObject o) throws JSONException {
		GMapConditionDef def = new GMapConditionDef();

		// Base fields are filled first by ConditionDef.parse. The keys read below are the ones
		// toJSONObject adds on top of them.
		ConditionDef.parse(o, def);

		def.setIconURL(o.optString("iconURL"));
		def.setIconWidth(o.optInt("iconWidth"));
		def.setIconHeight(o.optInt("iconHeight"));

		def.setShadowURL(o.optString("shadowURL"));
		def.setShadowWidth(o.optInt("shadowWidth"));
		def.setShadowHeight(o.optInt("shadowHeight"));

		// An absent imgProportion key gives false, which matches the field's initial value.
		def.setImgProportion(o.optBoolean("imgProportion", false));

		return def;
	}

	/**
	 * Reads the text as one JSON object and builds the instance through parse_2. Any JSONException
	 * goes to the caller.
	 */
	public static GMapConditionDef parse_3(String s) throws JSONException {
		JSONObject o = new JSONObject(s);
		return parse_2(o);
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

	/**
	 * Static overloads typed as ConditionDef. Text is handed to parse_3 and an object to parse_2.
	 */
	public static ConditionDef parse(String s) throws JSONException {
		return parse_3(s);
	}

	public static ConditionDef parse(JSONObject object) throws JSONException {
		return parse_2(object);
	}
}
