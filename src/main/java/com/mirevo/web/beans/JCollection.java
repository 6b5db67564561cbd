/*
 * Holds a list of ResultObject values and serializes it as a JSON array through
 * JSONArray.listToJSONArray, reporting its own class name as the object class.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;

public final class JCollection
	extends ArrayList<ResultObject>
		implements Collection<ResultObject>, ResultObject
{
    private static final long serialVersionUID = 3868833906888390328L;

	public JCollection(){
		super();
	}
	
	public JCollection(Collection<? extends ResultObject> list){
		super(list);
	}
    
    public String getObjectClass(){
        return this.getClass().getName();
    }
    
	/**
	 * The result is a JSON array rather than an object, which is why the declared return type is
	 * Object.
	 */
	public Object toJSONObject() throws JSONException{
    	return JSONArray.listToJSONArray(this);
    }
}
