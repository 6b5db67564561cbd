/*
 * Extends the filter-control definition with a slider type, either single value (0) or range (1),
 * stored in JSON under "type". parse lets FilterControlDef.parse fill the inherited fields and
 * then reads the type, defaulting to single value. toJSONObject adds the type to the parent's
 * output.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * 滑块界面定义
 * 
 * 
 *
 */
public class SliderDef extends FilterControlDef {
	
	
	public int getSliderType() {
		return sliderType;
	}

	public void setSliderType(int sliderType) {
		this.sliderType = sliderType;
	}

	public static final int TYPE_SINGLE_VALUE = 0;
	public static final int TYPE_RANGE_VALUE = 1;
	
	public static SliderDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}
	
	/**
	 * 
	 * <p>
	 * &nbsp;&nbsp;&nbsp;&nbsp;parse JSONObject to SliderDef.
	 * </p>
	 * 
	 * @param o JSONObject
	 * @return SliderDef
	 */
	public static SliderDef parse(JSONObject o){
		SliderDef def = new SliderDef();
		// A null argument returns a fresh default SliderDef rather than null.
		if (o instanceof JSONObject) {
			def = (SliderDef)FilterControlDef.parse(def, o);
			def.sliderType = o.optInt("type", TYPE_SINGLE_VALUE);
		}
		return def;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.beans.FilterControlDef#toJSONObject()
	 */
	@Override
	public Object toJSONObject() throws JSONException {
		// The slider type is put after the parent's keys, so it overwrites any "type" the parent
		// may have written.
		JSONObject obj = (JSONObject)super.toJSONObject();
		obj.put("type", Integer.valueOf(sliderType));
		return obj;
	}
	@Override
	public String getObjectClass() {
		return SliderDef.class.getName();
	}
	private int sliderType;
	private static final long serialVersionUID = 4984662651612995814L;
}
