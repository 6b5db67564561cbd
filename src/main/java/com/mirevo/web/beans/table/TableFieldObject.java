/*
 * Wraps one field template of a table cell and reads its WordWrap, AutoFit and HasLink flags at
 * construction; TableCellObject reads the first two to mark the cell's row and column.
 * toJSONObject adds nothing to the base JSON.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class TableFieldObject extends WebRptComponent{
	private TableObject table;
	private boolean wordWrap;
	private boolean autoFit;
	private boolean hasLink;
	
	private static final long serialVersionUID = -3338179020334355384L;
	/**
	 * TableCellObject.buildFields calls this for each leaf child and then sets the cell as the
	 * field's parent.
	 */
	public TableFieldObject(WebRptObject t,TableObject table) {
		super(t);
		this.table=table;
		init();
	}
	
	/**
	 * The flags are copied into booleans once here and are not read again from the template.
	 */
	private void init() {
		this.wordWrap=RenderUtil.getBoolProperty(template, "WordWrap");
		this.autoFit=RenderUtil.getBoolProperty(template, "AutoFit");
		
		this.hasLink=RenderUtil.getBoolProperty(template, "HasLink");
	}
	public boolean isWordWrap() {
		return wordWrap;
	}
	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}
	public boolean isAutoFit() {
		return autoFit;
	}
	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}
	public TableObject getTable() {
		return table;
	}
	public void setTable(TableObject table) {
		this.table = table;
	}
	public boolean isHasLink() {
		return hasLink;
	}
	public void setHasLink(boolean hasLink) {
		this.hasLink = hasLink;
	}
	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject root=(JSONObject)super.toJSONObject();
		return root;
	}
	@Override
	public String getObjectClass() {
		return null;
	}
	

}
