package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

/**
 * 排序定义
 * 
 * <p>
 * 
 *
 */
public class SortDef implements JSONObject.JSONObjectable, Serializable {
	
	private String target = null;
	
	private Expression exp;

	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @return the exp
	 */
	public Expression getExp() {
		return exp;
	}

	/**
	 * @param exp the exp to set
	 */
	public void setExp(Expression exp) {
		this.exp = exp;
	}

	/**
	 * 
	 * <p>
	 * &nbsp;&nbsp;&nbsp;&nbsp;build SortDef via JSON string.
	 * </p>
	 * 
	 * @param json
	 * @return SortDef
	 * @throws JSONException
	 */
	public static SortDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}
	
	/**
	 * 
	 * <p>
	 * &nbsp;&nbsp;&nbsp;&nbsp;create SortDef by JSONObject.
	 * </p>
	 * 
	 * @param o JSONObject
	 * @return SortDef
	 * @throws JSONException
	 * 
	 * @JSON.example {"target" : "path~tableName",
	 * 				  "exp"	(Expression.parse(JSONObject))
	 * 				 }
	 */
	public static SortDef parse(JSONObject o) throws JSONException{
		SortDef def = new SortDef();
		// Per the example above, target has the form "path~tableName".
		def.setTarget(o.optString("target"));
		def.setExp(Expression.parse(o.optJSONObject("exp")));
		return def;
	}


	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("target", target);
		// exp must be set before serializing. A null exp throws NullPointerException here, not
		// JSONException.
		o.put("exp", exp.toJSONObject());
		return o;
	}

	@Override
	public String toString() {
		try
		{
			return toJSONObject().toString();
		}
		catch (Exception e)
		{
			return this.getClass().getName() + "@" +
						Integer.toHexString(hashCode());
		} 
	}
	private static final long serialVersionUID = 6738408593418567835L;
}
