/*
 * Serializes to a JSON object holding only its class name under "objType"; parse returns the given
 * definition untouched.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class LCDef
	implements ResultObject
{
	private static final long serialVersionUID = 889912204748101035L;

	public Object toJSONObject() throws JSONException{
		JSONObject o = new JSONObject();
		o.put("objType", getObjectClass());
		return o;
	}
	
	public static LCDef parse(LCDef def, JSONObject o) throws JSONException{
		return def;
	}
	
	public String getObjectClass(){
		// Returns LCDef's name even for a subclass instance, because the class literal is used.
		return LCDef.class.getName();
	}
}
