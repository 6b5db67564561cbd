/*
 * Holds one rendered table row, a fixed-size array of cell wrappers plus indexes, group data and
 * link data, and writes part of it as JSON for the client.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptWrapper;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class TableRowWrapper extends WebRptWrapper {
	private static final long serialVersionUID = 2763215545048891174L;

	private TableCellWrapper[] cells;
	private boolean wordWrap;
	private int yIndex;
	/**
	 * Position of this row in its TableWrapper's row list, set by TableWrapper.addRow.
	 */
	private int rIndex;
	private int groupIndex = -1;

	private int recordPos;
	private int recordIndex;
	private String groupPath;

	private JSONObject linkData;
	private JSONArray linkModel;

	/**
	 * size fixes the number of cell slots; addCell needs an index below it.
	 */
	public TableRowWrapper(int size) {
		cells = new TableCellWrapper[size];
	}

	public void addCell(TableCellWrapper cell, int index) {
		cells[index] = cell;
	}

	public int getyIndex() {
		return yIndex;
	}

	public void setyIndex(int yIndex) {
		this.yIndex = yIndex;
	}

	public int getrIndex() {
		return rIndex;
	}

	public void setrIndex(int rIndex) {
		this.rIndex = rIndex;
	}

	public TableCellWrapper[] getCells() {
		return cells;
	}

	public void setCells(TableCellWrapper[] cells) {
		this.cells = cells;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	/**
	 * Same field as getyIndex and setyIndex.
	 */
	public int getYIndex() {
		return yIndex;
	}

	public void setYIndex(int rowIndex) {
		this.yIndex = rowIndex;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getRecordPos() {
		return recordPos;
	}

	public void setRecordPos(int recordPos) {
		this.recordPos = recordPos;
	}

	public String getGroupPath() {
		return groupPath;
	}

	public void setGroupPath(String groupPath) {
		this.groupPath = groupPath;
	}

	public JSONObject getLinkData() {
		return linkData;
	}

	public void setLinkData(JSONObject linkData) {
		this.linkData = linkData;
	}

	public JSONArray getLinkModel() {
		return linkModel;
	}

	public void setLinkModel(JSONArray linkModel) {
		this.linkModel = linkModel;
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}

	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject root = (JSONObject) super.toJSONObject();

		root.put("cells", JSONArray.arrayToJSONArray(cells));
		root.put("yIndex", Integer.valueOf(yIndex));

		// Only cells, yIndex and groupPath are added here, and linkData is written only when both
		// the link data and the link model are set.
		if (groupPath != null)
			root.put("groupPath", groupPath);

		if (linkData != null && linkModel != null)
			root.put("linkData", this.buildLinkData());

		return root;
	}

	/**
	 * Maps each link-model column name, upper-cased, to the last value of the matching entry in
	 * the vs array; entry i of vs pairs with model entry i, so vs needs at least as many entries
	 * as the model. Example: coln "id" with vs[0] = ["a","b"] gives {"ID":"b"}.
	 */
	private JSONObject buildLinkData() {
		JSONObject data = new JSONObject();
		JSONArray vs = linkData.getJSONArray("vs");
		int len = linkModel.length();

		JSONObject model;
		String colName;
		JSONArray vals;
		for (int i = 0; i < len; i++) {
			model = linkModel.getJSONObject(i);
			colName = model.optString("coln", "");
			vals = vs.getJSONArray(i);
			data.put(colName.toUpperCase(), vals.getString(vals.length() - 1));
		}

		return data;
	}
}
