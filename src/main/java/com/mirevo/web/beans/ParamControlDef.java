/*
 * Ties one parameter definition to the name of a report set and maps both to JSON under "rptset"
 * and "param". parse builds the nested parameter through ParameterInfoImpl.parse, and toJSONObject
 * nests the parameter's own JSON.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * 参数工具栏定义
 */
public class ParamControlDef implements ResultObject{
	/**
	 * 相关联的报表集名字
	 */
	private String rptset;
	/**
	 * 参数定义
	 */
	private ParameterInfo param;
	
	private static final long serialVersionUID = -1885820745872018711L;
	/**
	 * @return 返回 rptset。相关联的报表集名字
	 */
	public String getRptSetResourceName() {
		return rptset;
	}
	/**
	 * @param rptset 要设置的 rptset。相关联的报表集名字
	 */
	public void setRptSetResourceName(String rptset) {
		this.rptset = rptset;
	}
	/**
	 * @return 返回 param。参数定义
	 */
	public ParameterInfo getParameterInfo() {
		return param;
	}
	/**
	 * @param param 要设置的 param。参数定义
	 */
	public void setParameterInfo(ParameterInfo param) {
		this.param = param;
	}
	
	public static ParamControlDef parse(JSONObject o){
		ParamControlDef p = null;
		// A null argument fails this test, so parse returns null instead of an empty definition.
		if(o instanceof JSONObject){
			p = new ParamControlDef();
			// A missing rptset stays null, and toJSONObject then leaves it out rather than writing
			// it.
			p.rptset = o.optString("rptset",null);
			p.param = ParameterInfoImpl.parse(o.optJSONObject("param"));
		}
		return p;
	}
	public static ParamControlDef parse(String json) throws JSONException{
		return parse(new JSONObject(json));
	}
	
	@Override
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName()+"@"+Integer.toHexString(hashCode());
		}
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		if(rptset != null){
			root.put("rptset", rptset);
		}
		// Null fields are omitted, so a round trip keeps them null.
		if(param != null){
			root.put("param", param.toJSONObject());
		}
		return root;
	}
	public String getObjectClass() {
		return getClass().getName();
	}
}
