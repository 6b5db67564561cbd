/*
 * Plain bean for one chart type entry, holding a type string, a second-Y-axis flag, a combo flag
 * and an index. toJSONObject and parse use the same four keys: type, relyAxisY2, isCombo and
 * index.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class ChartTypeDef implements JSONObject.JSONObjectable {

    //type string
    private String type;
    
    //This type of report support a second Y axis
    private boolean relyAxisY2;
    
    // is combo Y
    private boolean isCombo;
    
    //index
    private int index;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isRelyAxisY2() {
		return relyAxisY2;
	}

	public void setRelyAxisY2(boolean relyAxisY2) {
		this.relyAxisY2 = relyAxisY2;
	}

	public boolean isCombo() {
		return isCombo;
	}

	public void setCombo(boolean isCombo) {
		this.isCombo = isCombo;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The declared return type is Object, but the value built here is always a JSONObject.
	 */
	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("type", type);
		o.put("relyAxisY2", relyAxisY2);
		o.put("isCombo", isCombo);
		o.put("index", index);
		return o;
	}

	/**
	 * Missing isCombo or relyAxisY2 keys read as false; parse(String) lets any JSONException from
	 * reading the text reach the caller.
	 */
	public static ChartTypeDef parse(JSONObject o) {
		ChartTypeDef def = new ChartTypeDef();
		def.setType(o.optString("type"));
		def.setCombo(o.optBoolean("isCombo", false));
		def.setRelyAxisY2(o.optBoolean("relyAxisY2", false));
		def.setIndex(o.optInt("index"));
		return def;
	}

	public static ChartTypeDef parse(String defStr) throws JSONException {
		return parse(new JSONObject(defStr));
	}
	
    
}
