/*
 * A serializable column wrapper with object type TableColumn that carries a column index, a column
 * type and an autofit flag. toJSONObject adds only colIndex and colType to the base JSON.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptWrapper;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class TableColumnWrapper extends WebRptWrapper{

	private static final long serialVersionUID = 5834344100187660667L;
	private int colIndex;
	private boolean autoFit;
	private String colType;
	public boolean isAutoFit() {
		return autoFit;
	}
	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}
	public int getColIndex() {
		return colIndex;
	}
	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}
	public TableColumnWrapper() {
		super();
		super.setObjectType("TableColumn");
	}
	/**
	 * this() already sets the object type, so this constructor differs from the no-arg form only
	 * by storing colIndex.
	 */
	public TableColumnWrapper(int index) {
		this();
		super.setObjectType("TableColumn");
		this.colIndex=index;
	}
	public String getColType() {
		return colType;
	}
	public void setColType(String colType) {
		this.colType = colType;
	}
	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject root=(JSONObject)super.toJSONObject();
		root.put("colIndex", colIndex);
		root.put("colType",this.colType);
		return root;
	}
	


}
