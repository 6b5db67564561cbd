/*
 * Describes a printable page: paper type name, unit flag, orientation, width, height and four
 * margins, with A4 portrait in inches as the default. convert rescales every size in place between
 * inches and pixels through Unit. toJSONObject and parse map the same fields to JSON keys such as
 * "orient" and "margin_top".
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

/**
 * 可以序列化的自动分页返回对象
 */
public final class PageDef implements PageSizeInfo{
	
	/**
	 * Unit flag as convert reads it: 1 means sizes are in inches, 0 means pixels.
	 */
	private int media = 1;
	private String typeName = "A4";
	private int orientation=0;
	//以inch为单位
	private double width=8.27;
	private double height = 11.69;
	
	private double margin_top = 0.16;
	private double margin_left = 0.16;
	private double margin_bottom = 0.16;
	private double margin_right = 0.16;	
	
	private static final long serialVersionUID = -5729476669025702713L;

	public PageDef(int media){
		this.media = media;
	}
	public PageDef(){
		this(1);
	}
	public String getObjectClass() {
		return getClass().getName();
	}
	public int getMediaType() {
		return media;
	}
	public void setMediaType(int media){
		this.media = media;
	}
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orinetation){
		this.orientation = orinetation;
	}
	public double getWidth() {
		return width;
	}
	
	public void setWidth(double width) {
		this.width = width;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public double getMarginTop() {
		return margin_top;
	}
	public void setMarginTop(double mT){
		this.margin_top = mT;
	}
	public double getMarginLeft() {
		return margin_left;
	}
	public void setMarginLeft(double mL){
		this.margin_left = mL;
	}
	public double getMarginBottom() {
		return margin_bottom;
	}
	public void setMarginBottom(double mB) {
		this.margin_bottom = mB;
	}
	public double getMarginRight() {
		return margin_right;
	}
	public void setMarginRight(double mR) {
		this.margin_right = mR;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	/**
	 * Changes this object itself and returns it; asking for the current unit returns at once
	 * without change.
	 */
	public PageDef convert(int unit) {
		if(unit == media) return this;
		// The flag is set before the branch, so a unit other than 0 or 1 updates media but leaves
		// every size as it was.
		this.media = unit;
		if(this.media == 1){
			// Pixel values are cut to int before converting and then rounded to two decimals; the
			// inch-to-pixel results in the other branch are stored unrounded.
			width = R(Unit.convertPixelToInch((int)width));
			height = R(Unit.convertPixelToInch((int)height));
			margin_top =R( Unit.convertPixelToInch((int)margin_top));
			margin_right =R( Unit.convertPixelToInch((int)margin_right));
			margin_bottom =R( Unit.convertPixelToInch((int)margin_bottom));
			margin_left =R( Unit.convertPixelToInch((int)margin_left));
		}else if(this.media == 0){
			width = Unit.convertInchToPixel(width);
			height = Unit.convertInchToPixel(height);
			margin_top = Unit.convertInchToPixel(margin_top);
			margin_right = Unit.convertInchToPixel(margin_right);
			margin_bottom = Unit.convertInchToPixel(margin_bottom);
			margin_left = Unit.convertInchToPixel(margin_left);
		}
		return this;
	}
	/**
	 * Rounds to two decimal places, half up; for example 8.2666 becomes 8.27.
	 */
	private static double R(double d){
		return PageTypes.round(d,2);
	}
	@Override
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName()+"@"+Integer.toHexString(hashCode());
		}
	}
	/**
	 * typeName is skipped when null, but every number is always written, so parse reads them back
	 * under the same keys.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		if(typeName != null){
			root.put("type", typeName);
		}
		root.put("media", media);
		root.put("orient", orientation);
		root.put("width", width);
		root.put("height", height);		
		root.put("margin_top", margin_top);
		root.put("margin_left", margin_left);
		root.put("margin_bottom", margin_bottom);
		root.put("margin_right", margin_right);
		return root;
	}
	
	public static PageDef parse(String json) throws JSONException{
		return parse(new JSONObject(json));
	}
	
	/**
	 * A null argument fails the instanceof test and yields null.
	 */
	public static PageDef parse(JSONObject o){	
		PageDef def = null;
		if(o instanceof JSONObject){
			def = new PageDef();
			// Defaults here differ from the constructor: a missing type gives an empty name, not
			// "A4", and missing margins give 0, not 0.16.
			def.typeName = o.optString("type", "");
			def.media = o.optInt("media", 1);
			def.orientation = o.optInt("orient", 0);
			def.width = o.optDouble("width", 8.27);
			def.height = o.optDouble("height", 11.69);
			def.margin_top = o.optDouble("margin_top", 0);
			def.margin_left = o.optDouble("margin_left", 0);
			def.margin_bottom = o.optDouble("margin_bottom", 0);
			def.margin_right = o.optDouble("margin_right", 0);
		
		}
		return def;
	}
}
