/*
 * Describes a parameter form made of several parameter controls, a list of linked report-set
 * names, and flags for a submit button and for being a secondary control. parse fills it from JSON
 * by passing each "params" element to ParamControlDef.parse, and toJSONObject writes the same keys
 * back.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数表单控件定义
 */
public class ParamFormControlDef implements ResultObject{
	/**
	 * 类型参数列表
	 */
	private List<ParamControlDef> params;
	/**
	 * 是否包含提交按钮
	 */
	private boolean includeSubmit;

	/**
	 * 关联的参数集列表
	 */
	private List<String> otherReports;
	/**
	 * 是否是其它参数集控件,
一个报表集中可以有多个参数控件,其余参数控件可以由主的参数集控件通过otherReports可以访问
	 */
	private boolean isOther;
	
	private static final long serialVersionUID = 5110391906911169274L;
	
	/**
	 * @return 返回 params. 类型参数列表
	 */
	public List<ParamControlDef> getParams() {
		return params;
	}
	/**
	 * @param params 要设置的 params. 类型参数列表
	 */
	public void setParams(List<ParamControlDef> params) {
		this.params = params;
	}
	/**
	 * 添加报表控件
	 * @param p
	 */
	public void addParam(ParamControlDef p){
		// Created lazily, so a definition with no controls keeps a null list.
		if(params == null){
			params = new ArrayList<ParamControlDef>();
		}
		this.params.add(p);
	}
	/**
	 * @return 返回 includeSubmit. 是否包含提交按钮
	 */
	public boolean isIncludeSubmit() {
		return includeSubmit;
	}
	/**
	 * @param includeSubmit 要设置的 includeSubmit. 是否包含提交按钮
	 */
	public void setIncludeSubmit(boolean includeSubmit) {
		this.includeSubmit = includeSubmit;
	}
	
	/**
	 * 
	 * @return 返回 otherReports. 关联的参数集列表
	 */
	public List<String> getOtherReports(){
		return otherReports;
	}
	
	/**
	 * 
	 * @param rptSetName 要设置的 otherReports. 关联的参数集列表
	 */
	public void setOtherReports(List<String> rptSetName){
		otherReports = rptSetName;
	}
	
	/**
	 * 增加一个关联的主控参数集名称
	 * @param name
	 */
	public void addOtherReport(String name){
		if(otherReports == null){
			otherReports = new ArrayList<String>();
		}
		otherReports.add(name);
	}
	
	/**
	 * 返回 isOther.
是否是其它参数集控件,
一个报表集中可以有多个参数控件,其余参数控件可以由主的参数集控件通过otherReports可以访问
	 */
	public boolean isOther() {
		return isOther;
	}
	/**
	 * 设置 isOther.
是否是其它参数集控件,
一个报表集中可以有多个参数控件,其余参数控件可以由主的参数集控件通过otherReports可以访问
	 */
	public void setOther(boolean isOther) {
		this.isOther = isOther;
	}
	public static ParamFormControlDef parse(JSONObject o){
		ParamFormControlDef def = null;
		if(o instanceof JSONObject){
			def = new ParamFormControlDef();
			//解析other
			def.setOther(o.optBoolean("other",false));
			//解析includeSubmit
			def.setIncludeSubmit(o.optBoolean("hasSubmit",true));
			JSONArray rptarra = o.optJSONArray("reports");
			// When "reports" is absent or is not an array, the list stays null rather than empty.
			if(rptarra != null){
				int len = rptarra.length();
				for(int i=0;i<len;i++){
					String rptName = rptarra.optString(i);
					def.addOtherReport(rptName);
				}
			}
			//解析params
			JSONArray paramArra = o.optJSONArray("params");
			if(paramArra!= null){
				int len = paramArra.length();
				for(int i=0;i<len;i++){
					JSONObject jp = paramArra.optJSONObject(i);
					// If optJSONObject gives null for an element, ParamControlDef.parse returns
					// null, and that null is still added, which keeps positions aligned with the
					// JSON array.
					ParamControlDef pDef = ParamControlDef.parse(jp);
					def.addParam(pDef);
				}
			}
		}
		return def;
	}
	
	public static ParamFormControlDef parse(String json) throws JSONException{
		return parse(new JSONObject(json));
	}

	public String getObjectClass() {
		return getClass().getName();
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		// Both flags are always written, so parse never falls back to its defaults for a
		// definition written here.
		root.put("other", isOther);
		root.put("hasSubmit", includeSubmit);
		// A list is added only when the helper returns non-null; the key names here match the ones
		// parse reads.
		JSONArray jparams = JSONArray.listToJSONArray(params);
		if(jparams != null){
			root.put("params", jparams);
		}
		JSONArray jreports = JSONArray.listToJSONArray(otherReports);
		if(jreports != null){
			root.put("reports",jreports);
		}
		return root;
	}
	
	@Override
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName()+"@"+Integer.toHexString(hashCode());
		}
	}
}
