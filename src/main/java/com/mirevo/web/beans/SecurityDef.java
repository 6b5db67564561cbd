package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * 安全控制
 * 
 */
public final class SecurityDef implements ResultObject {

	private String name, desc;
	
	public SecurityDef() {
		super();
	}

	/**
	 * 获取政策名字
	 * 
	 * @return the name
	 */
	public String getPolicyName() {
		return name;
	}

	/**
	 * 设置政策名字
	 * 
	 * @param name the name to set
	 */
	public void setPolicyName(String name) {
		this.name = name;
	}

	/**
	 * 获取政策描述
	 * 
	 * @return the desc
	 */
	public String getPolicyDescription() {
		return desc;
	}

	/**
	 * 设置政策描述
	 * 
	 * @param desc the desc to set
	 */
	public void setPolicyDescription(String desc) {
		this.desc = desc;
	}
	
	@Override
	public String toString() {
		try
		{
			return toJSONObject().toString();
		}
		catch (Exception e)
		{
			return this.getClass().getName() + "@"
						+ Integer.toHexString(hashCode());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#toJSONObject()
	 */
	public JSONObject toJSONObject() throws JSONException 
	{
		JSONObject root = new JSONObject();
			// Only non-null fields are written, so an instance with neither field set serializes
			// to an empty object.
			if (name != null) root.put("name", getPolicyName());
			if (desc != null) root.put("desc", getPolicyDescription());
        return root;
	}
	
	/**
	 * <p>parse JSON String to SecurityDef</p>
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static SecurityDef parse(String json) throws JSONException
	{
		return parse(new JSONObject(json));
	}
	
	/**
	 * <p>parse JSONObject to SecurityDef</p>
	 * 
	 * @param o JSONObject
	 * @return SecurityDef
	 */
	public static SecurityDef parse(JSONObject o)
	{
		SecurityDef def = null;
		// instanceof is false for null, so parse(null) returns null instead of throwing.
		if (o instanceof JSONObject)
		{
			def = new SecurityDef();
			// Missing keys stay null, so toJSONObject omits them again and a round trip keeps them
			// absent.
			def.setPolicyName	(o.optString("name", null));
			def.setPolicyDescription	(o.optString("desc", null));
		}
		return def;
	}

	/**
	 * @return String
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	@Override
	public String getObjectClass() {
		return this.getClass().getName();
	}

	private static final long serialVersionUID = -7833086485180169371L;
}
