/*
 * Provides a ResultObjectImpl map with a factory that copies every top-level key of a JSON object
 * into a new instance.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;

public final class KVMapDef
	extends ResultObjectImpl implements ResultObject
{

	private static final long serialVersionUID = -3430495279619263932L;

	public String getObjectClass(){
		return this.getClass().getName();
	}
	
	public static KVMapDef parse(String json) throws JSONException{
		return parse(new JSONObject(json));
	}
	
	@SuppressWarnings("unchecked")
	public static KVMapDef parse(JSONObject o){
		KVMapDef def = null;
		// Null input returns null. Keys are copied in the JSON object's iteration order, and each
		// value is stored as returned by opt.
		if(o instanceof JSONObject){
			def = new KVMapDef();
	        Iterator<String> it = (Iterator<String>)o.keys();
	        while(it.hasNext()){
	        	String key = it.next();
	        	Object value = o.opt(key);
	        	// a "__NULL__" value removes the key instead of storing it
	        	if(!"__NULL__".equals(value)){
	       	     	def.put(key, value);	        		
	        	}else{
	       	     	def.remove(key);
	        	}
	        }
		}
		return def;
	}
}
