/*
 * Models a named list of components, each a name paired with a selected flag, and converts it to
 * and from JSON. CompListDef.parse reads the "components" array, passing each entry to
 * Component.parse, and then reads "reportName". toJSONObject writes those same two keys, and
 * Component writes the same "name" and "selected" keys it reads, so a definition survives a round
 * trip with its components in list order. Both toString methods return that JSON text.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

public class CompListDef {
	
	private String reportName;
	
	private static class Component {
		private String name;
		private boolean selected;
		
		public Component(String name, boolean selected) {
			this.name = name;
			this.selected = selected;
		}
		
		public String toString(){
			try{
				return toJSONObject().toString();
			}catch(JSONException e){
				return super.toString();
			}
		}
		
		public JSONObject toJSONObject() throws JSONException{
			JSONObject json = new JSONObject();
			json.put("name", name);
			json.put("selected", Boolean.valueOf(selected));
			
			return json;
		}
		
		/**
		 * If reading "name" throws, the "selected" read is skipped too, giving a component with a
		 * null name and false; if only "selected" fails, the name is kept. Errors are printed
		 * rather than thrown, so this never fails the caller.
		 */
		public static Component parse(JSONObject json){
			String name = null;
			boolean selected = false;
			
			try{
				name=json.getString("name");
				selected=json.getBoolean("selected");
			}catch(JSONException e){
				e.printStackTrace();
			}
			return new Component(name, selected);
		}
	}
	
	private List<Component> components = new LinkedList<Component>();
	
	public String getReportName(){
		return this.reportName;
	}
	
	public void setReportName(String reportName){
		this.reportName = reportName;
	}
	
	public void addComponent(Component component) {
		components.add(component);
	}
	
	public List<Component> getComponents() {
		return components;
	}
	
	public static CompListDef parse(JSONObject o) throws JSONException{
		CompListDef clDef = null;
		// The declared type makes this test false only for a null argument, which becomes a
		// JSONException with an empty message.
		if(o instanceof JSONObject){
			clDef = new CompListDef();
			JSONArray array = o.optJSONArray("components");
			
			if(array!=null){
				int len = array.length();
				for(int i=0; i<len; i++){
					JSONObject jcomp = (JSONObject)array.opt(i);
					// Null entries in the array are skipped rather than added.
					if(jcomp!=null){
						clDef.addComponent(Component.parse(jcomp));
					}
				}
			}
			
			// A missing "reportName" leaves the name null.
			clDef.setReportName(o.optString("reportName",null));
		}else{
			throw new JSONException("");
		}
		return  clDef;
	}
	
	public static CompListDef parse(String def) throws JSONException{
		return parse(new JSONObject(def));
	}
	
	/**
	 * Falls back to Object.toString when building the JSON throws.
	 */
	public String toString(){
		try{
			return toJSONObject().toString();
		}catch(JSONException e){
			return super.toString();
		}
	}
	
	public JSONObject toJSONObject() throws JSONException{
		JSONObject json = new JSONObject();
		json.put("reportName", reportName);
		
		JSONArray array = new JSONArray();
		int len = components.size();
		for(int i=0; i<len; i++){
			array.put(components.get(i).toJSONObject());
		}
		json.put("components", array);
		
		return json;
	}
}
