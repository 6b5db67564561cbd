/*
 * Keeps two parallel lists, instance names and values, where entry i of one pairs with entry i of
 * the other. toJSONObject writes them as the "insts" and "values" arrays and parse reads them back
 * the same way, with both loops driven by the instance count.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class LinkAnchorDef
	implements ResultObject
{

	/**
	 * Both lists stay null until the first matching add call, so getInsts and getValues return
	 * null before that.
	 */
	private List<String> insts = null;
	private List<String> values = null;
	
	private static final long serialVersionUID = 6764463621705002339L;

	public LinkAnchorDef(){
		super();
	}
		
	public String toString(){
		try{
			return toJSONObject().toString();
		}catch(JSONException e){}
		return super.toString();
	}
	
	public List<String> getInsts(){
		return insts;
	}
	
	public void addInst(String inst){
		if(insts == null){
			insts = new ArrayList<String>();
		}
		insts.add(inst);
	}
	
	public List<String> getValues(){
		return values;
	}

	public void addValue(String value){
		if(values == null){
			values = new ArrayList<String>();
		}
		values.add(value);
	}
	
    public JSONObject toJSONObject() throws JSONException{
        JSONObject json = new JSONObject();
        JSONArray iArra = new JSONArray();
        JSONArray vArra = new JSONArray();
        int size = insts==null ? 0 : insts.size();
        // Each addInst needs a matching addValue, since values is read at every index of insts.
        for(int i = 0; i < size; i++){
        	iArra.put(insts.get(i));
        	vArra.put(values.get(i));
        }
        json.put("insts", iArra);
        json.put("values", vArra);
        return json;
    }

    public static LinkAnchorDef parse(String str) throws JSONException{
        return parse(new JSONObject(str));
    }
    
    public static LinkAnchorDef parse(JSONObject json) throws JSONException{
        LinkAnchorDef def = new LinkAnchorDef();
        JSONArray iArra = json.optJSONArray("insts");
        JSONArray vArra = json.optJSONArray("values");
        // The "insts" length sets the count, so "values" must be present whenever "insts" has
        // entries.
        int size = iArra==null ? 0 : iArra.length();
        for(int i = 0; i < size; i++){
        	def.addInst(iArra.optString(i));
        	def.addValue(vArra.optString(i));
        }
        return def;
    }

	public String getObjectClass(){
		return this.getClass().getName();
	}
}
