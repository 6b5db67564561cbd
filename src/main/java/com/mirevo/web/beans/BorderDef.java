/*
 * Describes a rectangle's border on top of LineDef's line settings: a style per side, a shadow
 * flag with a color, a border type and a line joint. toJSONObject adds the side styles and the
 * shadow to LineDef's JSON. parse_2 lets LineDef.parse fill the inherited part and then reads the
 * same side and shadow keys back. Sides without a style hold -1 and are left out of the JSON.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * define rectangle block border
 * 
 */

public final class
BorderDef
	extends LineDef
	implements JSONObject.JSONObjectable
{
	/**
	 * A value of -1 marks a side with no style of its own; parse_2 restores -1 when the key is
	 * absent.
	 */
	private int tstyle, bstyle, rstyle;
	private boolean hasShadow;
	private int shadowColor;
	private int borderType;
	private int lineJoint;
	
	public BorderDef ()
	{
		super();
		bstyle = -1;
		tstyle = -1;
		rstyle = -1;
		hasShadow = false;
		shadowColor = 0;
	}
	
	/**
	 * The overall border style is kept in the inherited LineDef line style, so it reaches the JSON
	 * through super.toJSONObject.
	 */
	public int getBorderLineStyle ()
	{
		return super.getLineStyle();
	}
	
	public void setBorderLineStyle (int lStyle)
	{
		super.setLineStyle(lStyle);
	}
	
	public int getBorderType ()
	{
		return borderType;
	}
	
	public void setBorderType (int borderType)
	{
		this.borderType = borderType;
	}
	
	public int getTLineStyle ()
	{
		return tstyle;
	}
	
	public void setTLineStyle (int tStyle)
	{
		tstyle = tStyle;
	}

	public int getBLineStyle ()
	{
		return bstyle;
	}
	
	public void setBLineStyle (int bStyle)
	{
		bstyle = bStyle;
	}

	/**
	 * lstyle is inherited from LineDef, unlike the other three side styles, which are declared
	 * here.
	 */
	public int getLLineStyle ()
	{
		return lstyle;
	}

	public void setLLineStyle (int lStyle)
	{
		lstyle = lStyle;
	}

	public int getRLineStyle ()
	{
		return rstyle;
	}
	
	public void setRLineStyle (int rStyle)
	{
		rstyle = rStyle;
	}
	
	public int getLineJoint()
	{
		return lineJoint;
	}
	
	public void setLineJoint(int lineJoint)
	{
		this.lineJoint = lineJoint;
	}
	
	public boolean hasShadow ()
	{
		return hasShadow;
	}
	
	public void setHasShaow (boolean hasShadow)
	{
		this.hasShadow = hasShadow;
	}
	
	public int getShadowColor ()
	{
		return shadowColor;
	}
	
	public void setShadowColor (int shadowColor)
	{
		this.shadowColor = shadowColor;
	}
	
	@Override
	public String toString()
	{
		try
		{
			return this.toJSONObject().toString();
		}
		catch (Exception e){}
		
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}
	
	@Override
	public JSONObject toJSONObject()
		throws JSONException
	{
		JSONObject root = super.toJSONObject();
		
		if (tstyle != -1)
			root.put("tstyle", Integer.valueOf(tstyle));

		if (bstyle != -1)
			root.put("bstyle", Integer.valueOf(bstyle));

		if (lstyle != -1)
			root.put("lstyle", Integer.valueOf(lstyle));

		if (rstyle != -1)
			root.put("rstyle", Integer.valueOf(rstyle));
		
		// The color is written only together with the shadow flag, and parse_2 reads it only when
		// the flag is true.
		if (hasShadow)
		{
			root.put("shadow", Boolean.valueOf(hasShadow));
			root.put("shadow-color", StringUtil.formatColor(shadowColor));
		}
		return root;
	}
	
	public static BorderDef parse (String json)
			throws JSONException
		{
			return parse_2 (new JSONObject(json));
		}
		
		public static BorderDef parse_2 (JSONObject o)
		{
			BorderDef def = null;
			
			// The instanceof test is also false for a null argument, so null input returns null.
			if (o instanceof JSONObject)
			{
				def = new BorderDef();
				LineDef.parse (o, def);
				def.setTLineStyle(o.optInt("tstyle", -1));
				def.setBLineStyle(o.optInt("bstyle", -1));
				def.setRLineStyle(o.optInt("rstyle", -1));
				def.setHasShaow(o.optBoolean("shadow", false));
				if (def.hasShadow())
					def.setShadowColor(StringUtil.parseColor(o.optString("shadow-color")));	
			}
			return def;
		}
		
		/**
		 * Declared with the LineDef return type, but the result is always a BorderDef from
		 * parse_2, or null.
		 */
		public static LineDef parse (JSONObject object){
			return parse_2(object);
		}
		
	private static final long serialVersionUID = 2132005540581195630L;

}
