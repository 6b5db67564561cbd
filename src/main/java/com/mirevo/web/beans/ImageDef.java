/*
 * Stores an image description as entries in a KVMapDef under the keys "type", "url", "width" and
 * "height", so each getter and setter reads or writes that map and toJSONObject delegates to it.
 * parse builds the map from JSON instead of from setter calls.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class ImageDef
	implements ResultObject
{
	private static final long serialVersionUID = -335322060485384498L;
	public static final transient int TYPE_UPLOAD = 0;
	public static final transient int TYPE_URL = 1;
	public static final transient int TYPE_LIB = 2;
	private KVMapDef map;

	public ImageDef(){
		this(true);
	}
	/**
	 * With init false no map is made, because parse replaces it at once with the parsed one.
	 */
	private ImageDef(boolean init){
		if(init){
			map = new KVMapDef();	
		}
	}
	
	public int getType(){
		// Unboxes the stored value, so reading type, width or height before it was set or parsed
		// throws NullPointerException.
		return ((Integer)map.get("type")).intValue();
	}
	
	public void setType(int type){
		map.put("type", type);
	}
	
	public String getImageName(){
		return (String) map.get("url");
	}

	public void setImageName(String name){
		map.put("url", name);
	}

	public int getWidth(){
		return ((Integer)map.get("width")).intValue();
	}

	public void setWidth(int width){
		map.put("width", width);
	}

	public int getHeight(){
		return ((Integer)map.get("height")).intValue();
	}

	public void setHeight(int height){
		map.put("height", height);
	}


	public String toString(){
		try{
			return toJSONObject().toString();
		}catch(Exception e){}
		return getClass().getName() + "@" +
		Integer.toHexString(hashCode());
	}

	public JSONObject toJSONObject() throws JSONException{
		return map.toJSONObject();
	}
	public static ImageDef parse(String json) throws JSONException{
		return parse(new JSONObject(json));
	}
	/**
	 * A null argument fails the instanceof test and returns null rather than an empty definition.
	 */
	public static ImageDef parse(JSONObject o){
		ImageDef def = null;
		if(o instanceof JSONObject){
			def = new ImageDef(false);		
			def.map = KVMapDef.parse(o);
		}
		return def;
	}

	public String getObjectClass(){
		return this.getClass().getName();
	}
}
