/*
 * Adds an instance name, display name, qualified display name and a required component class name
 * to the DCScope data. Its JSON form extends the DCScope object with "iname", "dname", "qdname"
 * and "clazz". parse fills an existing instance by running DCScope.parse first and then reading
 * these four keys.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class DContainerDef extends DCScope implements Name {

	protected String compName;
	protected String dispName;
	protected String qualifyDName;
	protected String compClaz;

	private static final long serialVersionUID = -5002001902154529084L;
	
	public DContainerDef(String compClaz) { 
		// Required because toJSONObject writes "clazz" unconditionally.
		if (compClaz == null) throw new IllegalArgumentException("comClaz can not be null.");
		this.compClaz = compClaz; 
	}

	public final String getInstName() { return this.compName; }
		public final void setInstName(String compName) { this.compName = compName; }

		public final String getDispName() { return this.dispName; }
		public final void setDispName(String dispName) { this.dispName = dispName; }

		public String getQualifyDispName() {return this.qualifyDName;}
		public void setQualifyDispName(String qualifyDName) { this.qualifyDName = qualifyDName; }

		public final String getComponentType() { return this.compClaz; }

		public String toString() {
			JSONObject json;
			try {
				json = toJSONObject();
			} catch (Exception e) {
				json = null;
			}

			// Returns null rather than throwing when serialization fails.
			return json != null ? json.toString() : null;
		}

		@Override
		public JSONObject toJSONObject() throws JSONException {
			JSONObject root = super.toJSONObject();
			if (this.compName != null) root.put("iname", this.compName);
			if (this.dispName != null) root.put("dname", this.dispName);
			if (this.qualifyDName != null) root.put("qdname", this.qualifyDName);
			root.put("clazz", this.compClaz);

			return root;
		}

		public static void parse(JSONObject obj,DContainerDef def) {
	        if (obj instanceof JSONObject) {
	        	DCScope.parse(obj,def);

	        	def.compName = obj.optString("iname",null);
	        	def.dispName = obj.optString("dname",null);
	        	def.qualifyDName = obj.optString("qdname",null);
	        	// Unlike the other keys this uses the one-argument optString, so a missing key
	        	// gives whatever the JSON library returns, and the constructor's null check is not
	        	// applied here.
	        	def.compClaz = obj.optString("clazz");
	        }
		}
}
