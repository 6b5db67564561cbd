/*
 * Describes a text label as an Atom whose real value is the text, plus alignment, background
 * color, font, wrapping, fitting, HTML handling and size. toJSONObject adds these to Atom's JSON,
 * and parse_ reads the same keys back, with Atom.parse filling the inherited fields.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class LabelDef
	extends Atom implements ResultObject
{
	/**
	 * Alignments, width and height use -1 to mean unset, which keeps them out of the JSON; a new
	 * label starts with alignments 0 and size -1.
	 */
	private int valign = 0;
	private int halign = 0;
	private int bgColor = 0;
	private FontDef font;
	private boolean wordwrap;
	private boolean autofit;
	private boolean ignoreHtml;
	private int width = -1;
	private int height = -1;
	
	private static final long serialVersionUID = -3664416036946593174L;

	/**
	 * The text is stored as a one-element real value array, and a default FontDef is made so font
	 * is non-null unless setFontDef(null) is called.
	 */
	public LabelDef(String text){
		super.setRealValue(new String[]{text});
		font = new FontDef();
	}
	public FontDef getFontDef(){
		return font;
	}

	public void setFontDef(FontDef font){
		this.font = font;
	}
	
	public int getVerticalAlignment(){
		return valign;
	}

	public void setVerticalAlignment(int valign){
		this.valign = valign;
	}
	
	public int getHorizontalAlignment(){
		return halign;
	}
 
	public void setHorizontalAlignment(int halign){
		this.halign = halign;
	}
	
	public boolean isWordWrap(){
		return wordwrap;
	}

	public void setWordWrap(boolean b){
		this.wordwrap = b;
	}
	
	public boolean isAutoFit(){
		return autofit;
	}
	
	public void setAutoFit(boolean b){
		this.autofit = b;
	}
		
	public boolean isIgnoreHtmlTag(){
		return ignoreHtml;
	}

	public void setIgnoreHtmlTag(boolean b){
		this.ignoreHtml = b;
	}
			
	public int getBackColor(){
		return bgColor;
	}

	public void setBackColor(int bgColor){
		this.bgColor = bgColor;
	}
	
	public int getWidth(){
		return width;
	}

	public void setWidth(int width){
		this.width = width;
	}

	public int getHeight(){
		return height;
	}
	
	public void setHeight(int height){
		this.height = height;
	}

	public String toString(){
		try{
			return toJSONObject().toString();
		}catch(Exception e){}
		return getClass().getName() + "@" +
		Integer.toHexString(hashCode());
	}
	
	public String getObjectClass(){
		return this.getClass().getName();
	}
	
	public JSONObject toJSONObject() throws JSONException{		
		JSONObject root = super.toJSONObject();
		if(valign != -1){
			root.put("valign", valign);
		}
		if(halign != -1){
			root.put("halign", halign);
		}
		// Background color is always written, as formatted by StringUtil.formatColor, unlike the
		// optional alignment and size keys.
		root.put("bgcolor", StringUtil.formatColor(bgColor));
		root.put("wordwrap", wordwrap);
		root.put("autofit", autofit);
		root.put("ignore-html", ignoreHtml);
		if(font != null){
			root.put("font", getFontDef().toJSONObject());
		}
		
		if(width != -1){
			root.put("width", width);
		}
		
		if(height != -1){
			root.put("height", height);
		}
        return root;
	}

	public static LabelDef parse_(String json) throws JSONException{
		return parse_(new JSONObject(json));
	}
	public static LabelDef parse_(JSONObject o){
		LabelDef def = null;
		if(o instanceof JSONObject){
			// A missing "real" key gives a label with null text.
			String text = o.optString("real", null);
			def = new LabelDef(text);
			Atom.parse(o, def);
			// Missing alignment keys become -1, not the constructor's 0, so a label parsed from
			// JSON without them also writes none back.
			def.setHorizontalAlignment(o.optInt("halign", -1));
			def.setVerticalAlignment(o.optInt("valign", -1));
			def.setBackColor(StringUtil.parseColor(o.optString("bgcolor")));
			def.setWordWrap(o.optBoolean("wordwrap", false));
			def.setAutoFit(o.optBoolean("autofit", false));
			def.setIgnoreHtmlTag(o.optBoolean("ignore-html", false));
			FontDef font = FontDef.parse(o.optJSONObject("font"));
			// Without a "font" object the constructor's default font is kept.
			if(font != null){
			    def.setFontDef(font);
			}
			def.setWidth(o.optInt("width", -1));
			def.setHeight(o.optInt("height", -1));
		}
		return def;
	}
	/**
	 * These overloads return the Atom type and only delegate to parse_, which returns the
	 * LabelDef.
	 */
	public static Atom parse(String s) throws JSONException {
		return parse_(s);
	}
	public static Atom parse(JSONObject object) {
		return parse_(object);
	}
}
