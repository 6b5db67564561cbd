/*
 * Pairs a condition Expression with the names of components it links to, and converts both to and
 * from JSON under "desComps" and "exp". Names are kept in insertion order, duplicates included.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public final class LinkConditionDef
	implements ResultObject
{
	/**
	 * Created empty by the constructor and never replaced, so getLinkedComponentNames always
	 * returns this same list.
	 */
	private Collection<String> desComps;
	private Expression exp;
	
	private static final long serialVersionUID = 4484560484990090650L;

	public LinkConditionDef(){
		super();
		desComps = new ArrayList<String>();
	}
	
	public Expression getConditionExpression(){
		return exp;
	}
	
	public void setConditionExpression(Expression exp){
		this.exp = exp;
	}
	
	public Collection<String> getLinkedComponentNames(){
		return this.desComps;
	}

	public void addLinkedComponentName(String compName){
		desComps.add(compName);
	}

	public String toString(){
		try{
			return toJSONObject().toString();
		}catch(Exception e){}
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}	
	
    public JSONObject toJSONObject() throws JSONException{
        JSONObject root = new JSONObject();
        JSONArray jdesDCs = JSONArray.listToJSONArray(desComps);
        // "desComps" is written only if listToJSONArray returns an array, and "exp" only when an
        // expression is set.
        if(jdesDCs != null){
            root.put("desComps", jdesDCs);
        }
        if(exp != null){
            root.put("exp", exp.toJSONObject());
        }
        return root;
    }

    public static LinkConditionDef parse(String json) throws JSONException{
        return parse(new JSONObject(json));
    }
    
    /**
     * Null input returns null.
     */
    public static LinkConditionDef parse(JSONObject o) throws JSONException{
        LinkConditionDef def = null;
        if(o instanceof JSONObject){
             def = new LinkConditionDef();
             JSONArray jdesDCs = o.optJSONArray("desComps");
             if(jdesDCs != null){
            	 int size = jdesDCs.length();
            	 for(int i=0; i<size; i++){
            		 // Entries for which optString yields null are skipped, so no null name is
            		 // added.
            		 String compName = jdesDCs.optString(i, null);
            		 if(compName != null){
           		         def.addLinkedComponentName(compName);            			 
            		 }
            	 }
             }
             // The expression is read as a JSON array and handed to Expression.parse; without it
             // the condition stays null.
             JSONArray jcond = o.optJSONArray("exp");
             if(jcond != null){
                 def.exp = Expression.parse(jcond);             	 
             }
        }
        return def;
    }

	public String getObjectClass(){
		return this.getClass().getName();
	}
}
