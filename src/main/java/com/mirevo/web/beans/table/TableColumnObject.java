/*
 * Wraps a table column template: init reads the template's AutoFit and Invisible properties and
 * maps its object type to a short column type, which toJSONObject writes as "colType". Cells later
 * switch autofit on through setAutofit.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class TableColumnObject extends WebRptComponent{
	private TableObject table;
	private boolean inVisible;
	private boolean autofit;
	public boolean isAutofit() {
		return autofit;
	}
	public void setAutofit(boolean autofit) {
		// Autofit stays false unless the template's own AutoFit is true, whatever value the cell
		// passes in.
		this.autofit = autofit&&this.tmpAutoFit;
	}
	private String type;
	
	private boolean tmpAutoFit;//模板上的属性
	
	private static final long serialVersionUID = -2205773386901292728L;
	public TableColumnObject(WebRptObject t,TableObject table) {
		super(t);
		this.table=table;
		init();
	}
	
	private void init() {
		// tmpAutoFit is set here during construction, before any cell can call setAutofit.
		JSONObject p=(JSONObject)template.getPropertyByName("AutoFit");
		tmpAutoFit=p.getBoolean("v");
		p=(JSONObject)template.getPropertyByName("Invisible");
		inVisible=RenderUtil.getBoolProperty(template, "Invisible");
		
		// Only these four object types get a type; any other type leaves type null.
		String objType=this.template.getObjectType();
		if(objType.equals("jet.report.table.JetRptTableGroupColumn")){
			type="GroupColumn";
		}else if(objType.equals("jet.report.table.JetRptTableDetailColumn")){
			type="DetailColumn";
		}else if(objType.equals("jet.report.table.JetRptTableSummaryColumn")){
			type="SummaryColumn";
		}else if(objType.equals("jet.report.table.JetRptTableColumn")){
			type="TableColumn";
		}
	}
	public TableObject getTable() {
		return table;
	}
	public void setTable(TableObject table) {
		this.table = table;
	}
	public boolean isInVisible() {
		return inVisible;
	}
	public void setInVisible(boolean inVisible) {
		this.inVisible = inVisible;
	}

	@Override
	public String getType() {
		return this.type;
	}
	@Override
	public void setType(String type) {
		this.type=type;
	}
	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject root=(JSONObject)super.toJSONObject();
		root.put("colType",this.type);
		return root;
	}
	@Override
	public String getObjectClass() {
		return null;
	}
}
