/*
 * Groups an ordered list of ConditionDef rules with an optional default rule, and serializes them
 * as the ResultObject JSON. toJSONObject writes the rules as a "conditions" array and the default
 * rule as "defaultCond" when one is set. parse rebuilds the list in array order by calling
 * ConditionDef.parse on each element, then restores the default rule when that key is present.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConditionFormatDef implements ResultObject {

	/**
	 * Kept in insertion order, which matches the "conditions" array order when the list is built
	 * by parse.
	 */
	protected List<ConditionDef> conds = new ArrayList<ConditionDef>();
	    
	private ConditionDef defaultCondition;
	private static final long serialVersionUID = 4600406051221104998L;

	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#toJSONObject()
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();
		JSONArray condArra = new JSONArray();
		int size =this.conds.size();
		for(int i=0;i<size;i++)
		{
			ConditionDef def  = this.conds.get(i);
			condArra.put(def.toJSONObject());
		}
		o.put("conditions", condArra);
		// "defaultCond" is written only when set. parse reads it back when present.
		if(this.defaultCondition!=null){
			o.put("defaultCond", this.defaultCondition.toJSONObject());
		}
		return o;
	}
	
	/**
	 * @param o
	 */
	public void addCondition(ConditionDef o)
	{
		this.conds.add(o);
	}
	public static ConditionFormatDef parse(JSONObject o) throws JSONException{
		ConditionFormatDef defs = new ConditionFormatDef();
		JSONArray condArra = o.optJSONArray("conditions");
		// A missing "conditions" key counts as length 0, which gives an empty rule list instead of
		// an error.
		int len = condArra == null ? 0 : condArra.length();
		for(int i=0;i<len;i++)
		{
			JSONObject jo = condArra.optJSONObject(i);
			ConditionDef def = ConditionDef.parse(jo);
			defs.addCondition(def);
		}
		JSONObject dc = o.optJSONObject("defaultCond");
		if(dc!=null){
			defs.setDefaultCondition(ConditionDef.parse(dc));
		}
		return defs;
	}
	public static ConditionFormatDef parse(String json) throws JSONException{
		return parse(new JSONObject(json));
	}
	/**
	 * @return the conds
	 */
	public List<ConditionDef> getConditions() {
		// Returns the field itself, so changes to the list change this definition directly.
		return this.conds;
	}

	/**
	 * @return the defaultCondition
	 */
	public ConditionDef getDefaultCondition() {
		return this.defaultCondition;
	}

	/**
	 * @param defaultCondition the defaultCondition to set
	 */
	public void setDefaultCondition(ConditionDef defaultCondition) {
		this.defaultCondition = defaultCondition;
	}
}
