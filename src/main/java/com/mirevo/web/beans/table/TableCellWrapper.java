/*
 * Wraps a template table cell for rendering. The constructor copies the template's grid position
 * and spans into the wrapper, and layout code then sets the cell's row and column in the HTML
 * table and its x and y through the setters. Fields are appended in order with addField, and
 * toJSONObject writes the placement, the spans and the fields on top of the base wrapper's JSON.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptWrapper;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Render-side cell; the object type is always "TableCell". It starts at its template cell's grid
 * position and spans, and belongs to the row wrapper it was made for until it is rebound.
 */
public class TableCellWrapper extends WebRptWrapper {

	private static final long serialVersionUID = -6307651230411452571L;

	private TableCellObject cellObj;
	private TableRowWrapper rowWrapper;
	private List<TableFieldWrapper> fields;

	/**
	 * xIndex and yIndex hold the template grid position; rowIndex, colIndex, x and y stay 0 until
	 * layout code sets them.
	 */
	private int xIndex;
	private int yIndex;
	private int rowSpan;
	private int colSpan;
	private int rowIndex;
	private int colIndex;
	private int x;
	private int y;

	public TableCellWrapper(TableCellObject cellObj, TableRowWrapper rowWrapper) {
		super();
		super.setObjectType("TableCell");
		this.cellObj = cellObj;
		this.rowWrapper = rowWrapper;
		this.fields = new ArrayList<TableFieldWrapper>();
		// These are copied values, so the setters change only this wrapper and never the template
		// cell.
		this.xIndex = cellObj.getxIndex();
		this.yIndex = cellObj.getyIndex();
		this.rowSpan = cellObj.getRowSpan();
		this.colSpan = cellObj.getColSpan();
	}

	public TableCellObject getCellObj() {
		return cellObj;
	}

	public TableRowWrapper getRowWrapper() {
		return rowWrapper;
	}

	/**
	 * Rebinding changes only the owner reference; nothing else in the wrapper is touched.
	 */
	public void setRowWrapper(TableRowWrapper rowWrapper) {
		this.rowWrapper = rowWrapper;
	}

	public void addField(TableFieldWrapper field) {
		fields.add(field);
	}

	public List<TableFieldWrapper> getFields() {
		return fields;
	}

	public int getxIndex() {
		return xIndex;
	}

	public void setxIndex(int xIndex) {
		this.xIndex = xIndex;
	}

	public int getyIndex() {
		return yIndex;
	}

	public void setyIndex(int yIndex) {
		this.yIndex = yIndex;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getColIndex() {
		return colIndex;
	}

	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * Adds the cell's place in the HTML table and its fields; the row wrapper is not written.
	 */
	@Override
	public Object toJSONObject() throws JSONException {
		// The cast needs the base wrapper to return a JSONObject. xIndex and yIndex are not
		// written; only the table placement and the spans are.
		JSONObject root = (JSONObject) super.toJSONObject();
		root.put("x", this.x);
		root.put("y", this.y);
		root.put("rowIndex", this.rowIndex);
		root.put("colIndex", this.colIndex);
		root.put("rowSpan", this.rowSpan);
		root.put("colSpan", this.colSpan);
		root.put("fields", JSONArray.listToJSONArray(fields));
		return root;
	}
}
