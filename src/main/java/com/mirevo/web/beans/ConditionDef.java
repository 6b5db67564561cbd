/*
 * Holds one conditional-format rule: an expression plus the font, border and background color tied
 * to it, with JSON conversion both ways. toJSONObject writes "exp", "font" and "border" only when
 * they are set and writes "bgColor" on every call, using StringUtil.formatColor. The parse
 * overloads reverse this through Expression.parse, FontDef.parse, BorderDef.parse_2 and
 * StringUtil.parseColor. The String overload wraps its text in a JSONObject, and the one-argument
 * object overload creates a fresh instance for the two-argument form to fill.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public class ConditionDef implements Serializable {

	private Expression exp;
	private FontDef font;
	private BorderDef border ;
	/**
	 * Starts at 0, and because toJSONObject always writes it, a rule with no chosen color still
	 * carries a "bgColor" entry.
	 */
	private int bgColor =0;
	private static final long serialVersionUID = -6953326509115869628L;
	/**
	 * @return the exp
	 */
	public Expression getExp() {
		return this.exp;
	}
	/**
	 * @param exp the exp to set
	 */
	public void setExp(Expression exp) {
		this.exp = exp;
	}
	/**
	 * @return the font
	 */
	public FontDef getFont() {
		return this.font;
	}
	/**
	 * @param font the font to set
	 */
	public void setFont(FontDef font) {
		this.font = font;
	}
	/**
	 * @return the border
	 */
	public BorderDef getBorder() {
		return this.border;
	}
	/**
	 * @param border the border to set
	 */
	public void setBorder(BorderDef border) {
		this.border = border;
	}
	/**
	 * @return the bgColor
	 */
	public int getBgColor() {
		return this.bgColor;
	}
	/**
	 * @param bgColor the bgColor to set
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
	public JSONObject toJSONObject() throws JSONException{
		JSONObject root = new JSONObject();
		if(this.exp!=null){
			root.put("exp", this.exp.toJSONObject());
		}
		if(this.font!=null){
			root.put("font", this.font.toJSONObject());
		}
		if(this.border!=null){
			root.put("border", this.border.toJSONObject());
		}
		root.put("bgColor", StringUtil.formatColor(this.bgColor));
		return root;
	}
	public static ConditionDef parse(JSONObject jsonObj) throws JSONException
	{
		ConditionDef def = new ConditionDef();
		ConditionDef.parse(jsonObj, def);
		return  def;
	}
	/**
	 * Fills an existing instance. "exp", "font" and "border" are set only when their keys are
	 * present, so otherwise def keeps whatever values it already had.
	 */
	public static void parse(JSONObject jsonObj,ConditionDef def) throws JSONException{
		JSONArray arra= jsonObj.optJSONArray("exp");
		if(arra!=null)
		{
			Expression exp = Expression.parse(arra);
			def.setExp(exp);
		}
		
		JSONObject jFont = jsonObj.optJSONObject("font");
		if(jFont!=null)
		{
			FontDef font = FontDef.parse(jFont);
			def.setFont(font);
		}
		JSONObject jBorder = jsonObj.optJSONObject("border");
		if(jBorder!=null)
		{
			BorderDef border = BorderDef.parse_2(jBorder);
			def.setBorder(border);
		}
		// Unlike the other lookups, this one passes no default value to optString.
		String colorStr = jsonObj.optString("bgColor");
		if(colorStr!=null)
			def.setBgColor(StringUtil.parseColor(colorStr));
	}
	public static ConditionDef parse(String json) throws JSONException{
		return parse(new JSONObject(json));
	}
}
