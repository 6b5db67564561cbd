/*
 * Base holder for where a data container takes its data from: report set, sheet, data source,
 * query, business name and a numeric type. toJSONObject writes these under the short keys
 * "rptset", "sheet", "ds", "query", "bv" and "scope". The static parse reads the same keys back
 * into an instance a subclass supplies, since this class is abstract.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public abstract class DCScope implements Scope, JSONObject.JSONObjectable {

	private static final long serialVersionUID = 2323964550180333349L;
	
	protected String rptset;
		protected String sheet;
		protected String dsName;
		protected String queryName;
		protected String bvName;
		/**
		 * Defaults to 2, and parse also falls back to 2 when "scope" is missing.
		 */
		protected int dcType = 2;

		public final String getRptSetResourceName() { return this.rptset; }
		public final void setRptSetResourceName(String rptset) { this.rptset = rptset; }

		public final String getRptSheetInstanceName() { return this.sheet; }
		public final void setRptSheetInstanceName(String sheet) { this.sheet = sheet; }


		public final String getDataSourceName() { return this.dsName; }
		public final void setDataSourceName(String dsName) { this.dsName = dsName; }

		public final String getQueryName() { return this.queryName; }
		public final void setQueryName(String queryName) { this.queryName = queryName; }
		
		public final String getBusinessName() { return this.bvName; }
		public final void setBusinessName(String bvName) { this.bvName = bvName; }		

		public final int getDataSourceType() { return this.dcType; }
		public final void setDataSourceType(int dcType) { this.dcType = dcType; }

		@Override
		public JSONObject toJSONObject() throws JSONException {
			JSONObject root = new JSONObject();
			if (this.rptset != null) root.put("rptset", this.rptset);
			if (this.sheet != null) root.put("sheet", this.sheet);

			if (this.dsName != null) root.put("ds", this.dsName);
			if (this.queryName != null) root.put("query", this.queryName);
			if (this.bvName != null) root.put("bv", this.bvName);
			// -1 suppresses the key, but parse then restores 2, so a type of -1 does not survive a
			// round trip.
			if (this.dcType != -1) root.put("scope", Integer.valueOf(this.dcType));

			return root;
		}

		/**
		 * Overwrites every field of def: keys missing from obj reset their field to null, or the
		 * type to 2, even if def had values; a null obj leaves def untouched.
		 */
		public static void parse(JSONObject obj,DCScope def) {
	        if (obj instanceof JSONObject) {

	        	def.rptset = obj.optString("rptset", null);
	        	def.sheet = obj.optString("sheet", null);

	        	def.dsName = obj.optString("ds", null);
	        	def.queryName = obj.optString("query", null);
	        	def.bvName = obj.optString("bv", null);

	        	def.dcType = obj.optInt("scope", 2);
	        }
		}
}
