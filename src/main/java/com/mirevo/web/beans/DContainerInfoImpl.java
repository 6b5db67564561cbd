/*
 * Runtime information for a data container: adds a resource tree, filterable and sortable flags
 * and five optional expressions (filter, sort, business filter, drill, screen) to DContainerDef.
 * toJSONObject extends the parent's JSON, always writing both flags and writing the tree and each
 * expression only when set, each through its own toJSONObject. destroy releases the tree and
 * expressions, after which serialization carries only the parent fields and the flags.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class DContainerInfoImpl extends DContainerDef implements DContainerInfo, Discardable {

	private JNode resTree;
		/**
		 * Primitive flags default to false and are serialized on every call, unlike the nullable
		 * fields.
		 */
		private boolean isFilterable;
		private boolean isSortable;

		private Expression fExp;
		private Expression sExp;
		private Expression dExp;
		private Expression drillExp;
		private Expression screenExp;
		
		private static final long serialVersionUID = 1057880440563400955L;


	public DContainerInfoImpl(String compClaz, String compName){
		super(compClaz);
		// The instance name goes straight into the inherited field; the display names stay null
		// until set.
		this.compName = compName;
	}

	public final JNode getUsedDataResource() { return this.resTree; }
		public final void setUsedDataResource(JNode resTree) { this.resTree = resTree; }


		public boolean isFilterable() { return this.isFilterable; }
		public void setIsFilterable(boolean isFilterable) { this.isFilterable = isFilterable; }

		public Expression getFilterExpression() { return this.fExp; }
		public void setFilterExpression(Expression fExp) { this.fExp = fExp; }

        public Expression getDrillExpression() { return this.drillExp; }
        public void setDrillExpression(Expression drillExp) { this.drillExp = drillExp; }

		public boolean isSortable() { return this.isSortable; }
		public void setIsSortable(boolean isSortable) { this.isSortable = isSortable; }

		public Expression getSortExpression() { return this.sExp; }
		public void setSortExpression(Expression sExp) { this.sExp = sExp; }

		public Expression getBusinessFilterExpression() { return this.dExp; }
		public void setBusinessFilterExpression(Expression dExp) { this.dExp = dExp; }
		
		public Expression getScreenExpression() { return this.screenExp; }
		public void setScreenExpression(Expression screenExp) { this.screenExp = screenExp; }

		/**
		 * The class is final, so this always returns DContainerInfoImpl's own name.
		 */
		public String getObjectClass() { return this.getClass().getName(); }


		@Override
		public String toString() {
			JSONObject json;
			try {
				json = toJSONObject();
			} catch (Exception e) {
				e.printStackTrace();
				// DContainerDef.toString calls toJSONObject, which dispatches back to this
				// override; if it fails the same way again, the parent catches it and the result
				// is null.
				return super.toString();
			}

			return json != null ? json.toString() : null;
		}

		@Override
		public JSONObject toJSONObject() throws JSONException {
			JSONObject root = super.toJSONObject();
			// Each nested part serializes itself, so an exception from any of them aborts the
			// whole object.
			if (this.resTree != null) root.put("res", this.resTree.toJSONObject());

			root.put("filterable", Boolean.valueOf(this.isFilterable));

			root.put("sortable", Boolean.valueOf(this.isSortable));

			if (this.fExp != null) root.put("fexp", this.fExp.toJSONObject());
			if (this.sExp != null) root.put("sexp", this.sExp.toJSONObject());
			if (this.dExp != null) root.put("dexp", this.dExp.toJSONObject());
			if (this.drillExp != null) root.put("drillexp", this.drillExp.toJSONObject());
			if (this.screenExp != null) root.put("screenexp", this.screenExp.toJSONObject());
			return root;
		}

		/**
		 * Each part is destroyed and then nulled, so a second destroy call does nothing and later
		 * getters return null.
		 */
		public void destroy() {
			if (this.resTree != null) {
				this.resTree.destroy();
				this.resTree = null;
			}

			if (this.fExp != null) {
				this.fExp.destroy();
				this.fExp = null;
			}

			if (this.sExp != null) {
				this.sExp.destroy();
				this.sExp = null;
			}
			if (this.dExp != null) {
				this.dExp.destroy();
				this.dExp = null;
			}
			if (this.drillExp != null) {
				this.drillExp.destroy();
				this.drillExp = null;
			}
			if (this.screenExp != null) {
				this.screenExp.destroy();
				this.screenExp = null;
			}
		}

}
