/*
 * Serializable layout description made of an optional class type and a map of named attributes,
 * one of which, "setting", holds a KVMapDef. toJSONObject writes the class type and every
 * attribute under its own key, and the static parse reads such an object back into a new instance.
 */
package com.mirevo.web.ui;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * LayoutManager Def
 * 
 */
public class LayoutManager implements Serializable, JSONObject.JSONObjectable
{
	private String classType = null;
	private HashMap<String, Object> attrs = null;
	
	public LayoutManager() 
	{
		attrs = new HashMap<String, Object>();
	}
	
	public final String getClassType() 
	{
		return classType;
	}
	
	public final void setClassType(String classType) 
	{
		this.classType = classType;
	}
	
	/**
	 * Layout Setting(K-V)
	 */
	
	public final KVMapDef getSetting() 
	{
		// The cast assumes "setting" was stored through setSetting or parse; storing another type
		// there with setLayoutInfo makes this throw ClassCastException.
		return (KVMapDef) attrs.get("setting");
	}
	
	public final void setSetting(KVMapDef Value)
	{
		attrs.put("setting", Value);
	}
	
	public final Object getLayoutInfo(String key) 
	{
		return attrs.get(key);
	}
	
	public final void setLayoutInfo(String key, Object value) 
	{
		attrs.put(key, value);
	}
	
	/**
	 * Serialize
	 */
	
	private static final long serialVersionUID = -2182788666775396458L;
	
	@Override
	public Object toJSONObject() 
		throws JSONException 
	{
		JSONObject o = new JSONObject();
		
		if( classType != null ) o.put("classType", classType);
		for (Iterator<String> it = attrs.keySet().iterator(); it.hasNext();) 
		{
			String key = it.next();
			
			Object value = attrs.get(key);
			// Attributes are written after classType, so an attribute named "classType" replaces
			// it in the output.
			o.put(key, value);
		}
		
		return o;
	}
	
	public static LayoutManager parse(JSONObject json)
	{
		LayoutManager lm = null;
		
		// A null argument fails the instanceof test, so parse returns null instead of an empty
		// manager.
		if( json instanceof JSONObject )
		{
			lm = new LayoutManager();
			
			for (Iterator it = json.keys(); it.hasNext();) 
			{
				String key = (String) it.next();
				
				// "classType" goes to the field, "setting" is read as a KVMapDef, and every other
				// key is kept as its raw JSON value.
				if( "classType".equals(key) )
				{
					lm.classType = json.optString(key);
				}
				else if( "setting".equals(key) )
				{
					lm.setSetting(KVMapDef.parse(json.optJSONObject(key)));
				}
				else
				{
					lm.setLayoutInfo(key, json.opt(key));
				}
			}
		}
		
		return lm;
	}
}
