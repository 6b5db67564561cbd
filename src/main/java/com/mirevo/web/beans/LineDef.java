/*
 * Holds line styling (color, thickness, transparency, style and end caps) and converts it to and
 * from JSON. toJSONObject always writes color and thickness but skips the other three while they
 * are -1, and parse uses the same 0 and -1 defaults, so keys absent on input stay absent on
 * output.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public class LineDef
	implements JSONObject.JSONObjectable, Serializable
{
	protected int color = 0;
	protected double thickness = 0;
	/**
	 * -1 marks transparency, line style and end caps as unset.
	 */
	protected int transparency = -1;
	protected int lstyle = -1;
	protected int endcaps = -1;
	
	private static final long serialVersionUID = 3312161049466284250L;

	public LineDef(){
		super();
	}
	
	public final int getLineColor(){
		return color;
	}

	public final void setLineColor(int color){
		this.color = color;
	}

	public final double getThickness(){
		return thickness;
	}

	public final void setThickness(double thickness){
		this.thickness = thickness;
	}

	public final int getTransparency(){
		return transparency;
	}

	public final void setTransparency(int transparency){
		this.transparency = transparency;
	}

	public final int getLineStyle(){
		return lstyle;
	}
	
	public final void setLineStyle(int lstyle){
		this.lstyle = lstyle;
	}
	
	public final int getEndCaps(){
		return this.endcaps;
	}
	
	public final void setEndCaps(int endcaps){
		this.endcaps = endcaps;
	}

	public String toString(){
		try{
			return toJSONObject().toString();
		}catch(Exception e){}
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}	
	
	public JSONObject toJSONObject() throws JSONException{
        JSONObject root = new JSONObject();
        root.put("color", StringUtil.formatColor(color));
        root.put("thickness", thickness);
        if(lstyle != -1){
        	root.put("lstyle", lstyle);
        }
        if(transparency != -1){
            root.put("transparency", transparency);
        }
        if(endcaps != -1){
            root.put("endcaps", endcaps);
        }
        return root;
    }
	
	/**
	 * Returns null for null input; otherwise a new definition filled by the protected overload.
	 */
	public static LineDef parse(JSONObject o){
		LineDef def = null;
		if(o instanceof JSONObject){
			def = new LineDef();
			parse(o, def);
		}
		return def;
	}
	
	/**
	 * Fills the given instance in place, so callers in subclasses or this package can load these
	 * keys into their own objects.
	 */
	protected static final void parse(JSONObject o, LineDef def){
		if(o instanceof JSONObject){
			if(def == null){
				def = new LineDef();
			}
			def.setLineColor(StringUtil.parseColor(o.optString("color")));
			// Defaults match the field defaults: thickness 0 and -1 for the int settings.
			def.setThickness(o.optDouble("thickness", 0));
			def.setLineStyle(o.optInt("lstyle", -1));
			def.setTransparency(o.optInt("transparency", -1));
			def.setEndCaps(o.optInt("endcaps", -1));
		}
	}
}
