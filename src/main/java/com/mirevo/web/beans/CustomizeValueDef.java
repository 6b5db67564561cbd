/*
 * Carries a value choice, either a list of strings or a from/to range, and converts it to and from
 * JSON under the keys "valueList", "from" and "to". Both directions skip absent values: parse
 * leaves a field null when its key gives nothing, and toJSONObject writes only non-null fields.
 * Parsing its own output therefore restores the same fields.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CustomizeValueDef implements ResultObject {
	private List<String> valueList;
	private String valueFrom;
	private String valueTo;

	public List<String> getValueList() {
		return valueList;
	}
	public void setValueList(List<String> valueList) {
		this.valueList = valueList;
	}
	public String getValueFrom() {
		return valueFrom;
	}
	public void setValueFrom(String valueFrom) {
		this.valueFrom = valueFrom;
	}
	public String getValueTo() {
		return valueTo;
	}
	public void setValueTo(String valueTo) {
		this.valueTo = valueTo;
	}

	private static final long serialVersionUID = 7628298833881520199L;

    public static CustomizeValueDef parse (String json) throws JSONException {
        return parse(new JSONObject(json));
    }

    /**
     * Unlike the String overload, this one declares no exception; a null obj returns null.
     */
    public static CustomizeValueDef parse (JSONObject obj) {
    	CustomizeValueDef def = null;

        if (obj instanceof JSONObject) {
        	def = new CustomizeValueDef();

        	JSONArray valList = obj.optJSONArray("valueList");
        	String value = null;
        	if (valList != null) {
        		// The list is created whenever the key holds an array, so an empty array gives an
        		// empty list, not null, and it is written back as an array.
        		def.valueList = new ArrayList<String>();

        		for(int i = 0, size = valList.length(); i < size; i++){
        			value = valList.optString(i);

        			if(value != null){
        				def.valueList.add(value);
        			}
        		}
        	}

        	// With a null default, a missing "from" leaves valueFrom null, which toJSONObject then
        	// omits.
        	String from = obj.optString("from", null);
        	if (from != null) {
        		def.valueFrom = from;
        	}

        	String to = obj.optString("to", null);
        	if (to != null) {
        		def.valueTo = to;
        	}
        }

        return def;
    }

	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();

		if(this.valueList != null){
			obj.put("valueList", JSONArray.listToJSONArray(this.valueList));
		}

		if(this.valueFrom != null){
			obj.put("from", this.valueFrom);
		}

		if(this.valueTo != null){
			obj.put("to", this.valueTo);
		}

		return obj;
	}

	@Override
	public String getObjectClass() {
		return CustomizeValueDef.class.getName();
	}

}
