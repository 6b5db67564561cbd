/*
 * Base UI component that holds position, size, styling and a bit-flag state, and converts itself
 * to and from JSON. Coordinates and sizes use Integer.MIN_VALUE to mean unset: toJSONObject leaves
 * such fields out and parse restores MIN_VALUE when a key is absent, so the two round-trip. The
 * style field travels under the JSON key "css" in both directions.
 */
package com.mirevo.web.ui;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * Component Def
 * 
 */
public abstract class Component implements ResultObject
{
	/**
	 * Integer.MIN_VALUE marks an unset value, so that exact number cannot be sent as a real
	 * coordinate.
	 */
	protected int x = Integer.MIN_VALUE;
	protected int y = Integer.MIN_VALUE;
	protected int z = Integer.MIN_VALUE;
	
	protected int width = Integer.MIN_VALUE;
	protected int height = Integer.MIN_VALUE;
	
	/**
	 * Bit flags: a set D, M or S bit means disabled, not moveable or not resizeable, while a set A
	 * bit means active. State 0 is therefore enabled, moveable, resizeable and inactive, and
	 * setEnabled(false) then makes it 1.
	 */
	protected int state = 0;
	
	protected String id;
	protected String name;
	
	protected String classType;
	protected String style;
	protected String className;
	
	protected String backImg;
	
	public final String getId() 
	{
		return id;
	}
	
	public final void setId(String id) 
	{
		if( id == null ) throw new IllegalArgumentException("The id can not be null.");
		this.id = id;
	}
	
	public final String getName() 
	{
		return name;
	}
	
	public static transient int D = 0x01;
	public static transient int O = 0x02;
	
	public static transient int T = 0x04;
	public static transient int A = 0x08;
	public static transient int V = 0x10;
	
	public static transient int X = 0x20;
	public static transient int I = 0x40;
	
	public static transient int M = 0x80;
	
	public static transient int S = 0x100;
	public static transient int U = 0x200;
	
	public final boolean isEnabled() 
	{
		if( (state & D) == 0 ) return true;
		return false;
	}
	
	public final void setEnabled(boolean b) 
	{
		// Clearing uses the complement mask, so only the D bit changes and the other flags are
		// kept.
		if( b ) state &= (~D);
		else state |= D;
	}
	
	public final String getClassName() 
	{
		return className;
	}
	
	public final void setClassName(String className) 
	{
		this.className = className;
	}
	
	public final void setName(String name) 
	{
		this.name = name;
	}
	
	public final String getStyle() 
	{
		return style;
	}
	
	public final void setStyle(String style) 
	{
		this.style = style;
	}
	
	public final boolean isMoveable() 
	{
		if( (state & M) == 0 ) return true;
		return false;
	}
	
	public final void setMoveable(boolean b) 
	{
		if( b ) state &= (~M);
		else state |= M;
	}
	
	public final boolean isResizeable() 
	{
		if( (state & S) == 0 ) return true;
		return false;
	}
	
	public final void setResizeable(boolean b) 
	{
		if( b ) state &= (~S);
		else state |= S;
	}
	
	public final boolean isActive() 
	{
		if( (state & A) != 0 ) return true;
		return false;
	}
	
	public final void setActive(boolean b) 
	{
		if( b ) state |= A;
		else state &= (~A);
	}
	
	public final String getClassType() 
	{
		return classType;
	}
	
	public final void setClassType(String classType) 
	{
		this.classType = classType;
	}
	
	public final String getBackImg() 
	{
		return backImg;
	}
	
	public final void setBackImg(String backImg) 
	{
		this.backImg = backImg;
	}
	
	private static final long serialVersionUID = 6684069708808074241L;
	
	@Override
	public Object toJSONObject() 
		throws JSONException 
	{
		JSONObject o = new JSONObject();
		
		// id must have been set first; a null id throws NullPointerException here.
		o.put("id", id.toString());
		if( name != null ) o.put("name", name);
		if( className != null ) o.put("className", className);
		
		if( x != Integer.MIN_VALUE ) o.put("x", Integer.valueOf(x));
		if( y != Integer.MIN_VALUE ) o.put("y", Integer.valueOf(y));
		if( z != Integer.MIN_VALUE ) o.put("z", Integer.valueOf(z));
		if( width != Integer.MIN_VALUE ) o.put("width", Integer.valueOf(width));
		if( height != Integer.MIN_VALUE ) o.put("height", Integer.valueOf(height));
		
		if( classType != null ) o.put("classType", classType);
		if( style != null ) o.put("css", style);
		// state is written even when it is zero, unlike the optional fields.
		o.put("state", Integer.valueOf(state));
		
		if( backImg != null ) o.put("backImg", backImg);
		
		o.put("objType", getObjectClass());
		
		return o;
	}
	
	/**
	 * Fills an existing instance instead of creating one, so subclasses can call it first and then
	 * read their own keys, as Container.parse does.
	 */
	public static void parse(Component def, JSONObject o) 
			throws JSONException
	{
		def.setId(o.optString("id"));
		def.name = o.optString("name", null);
		def.className = o.optString("className", null);
		
		def.classType = o.optString("classType", null);
		def.style = o.optString("css", null);
		def.backImg = o.optString("backImg", null);
		
		def.x = o.optInt("x", Integer.MIN_VALUE);
		def.y = o.optInt("y", Integer.MIN_VALUE);
		def.z = o.optInt("z", Integer.MIN_VALUE);
		
		def.width = o.optInt("width", Integer.MIN_VALUE);
		def.height = o.optInt("height", Integer.MIN_VALUE);
		
		// A missing "state" key resets the flags to 0, not to the instance's previous value.
		def.state = o.optInt("state", 0);
	}
}
