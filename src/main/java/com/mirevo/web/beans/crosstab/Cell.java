package com.mirevo.web.beans.crosstab;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a crosstab layout area: its place in the area's grid, how many rows and columns it
 * spans (1 each until set), its size in pixels and the fields stacked in it. xDepth and yDepth are
 * the header depths the cell belongs to.
 */
public class Cell {

	private int rowIndex;
	private int colIndex;
	private int rowSpan = 1;
	private int colSpan = 1;
	private int width;
	private int height;
	private boolean total;
	private int xDepth;
	private int yDepth;
	private List<AbstractField> fields = new ArrayList<AbstractField>();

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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Grows the cell by h, e.g. for one more stacked field.
	 */
	public void addHeight(int h) {
		this.height += h;
	}

	public boolean isTotal() {
		return total;
	}

	public void setTotal(boolean total) {
		this.total = total;
	}

	public int getxDepth() {
		return xDepth;
	}

	public void setxDepth(int xDepth) {
		this.xDepth = xDepth;
	}

	public int getyDepth() {
		return yDepth;
	}

	public void setyDepth(int yDepth) {
		this.yDepth = yDepth;
	}

	public List<AbstractField> getFields() {
		return fields;
	}

	public void addField(AbstractField field) {
		fields.add(field);
	}

	public JSONObject toJSONObject() {
		JSONObject result = new JSONObject();
		result.put("rowIndex", rowIndex);
		result.put("colIndex", colIndex);
		result.put("rowSpan", rowSpan);
		result.put("colSpan", colSpan);
		result.put("width", width);
		result.put("height", height);
		result.put("isTotal", total);
		result.put("xDepth", xDepth);
		result.put("yDepth", yDepth);

		JSONArray jfields = new JSONArray();
		for (AbstractField field : fields)
			jfields.put(field.toJSONObject());
		result.put("fields", jfields);
		return result;
	}
}
