/*
 * Holds a grid layout definition: column and row counts, a list of cell definitions, optional
 * per-row height and per-column width arrays, and optional key-value maps of row and column sizing
 * info. parse turns a JSON object into an instance. It builds the cells from the "cells" array
 * when one is present, and otherwise generates an even grid of cells. toJSONObject writes the same
 * keys back and skips optional parts that are null, and toString renders that JSON text.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * TabularDef
 * @Description This class mainly save table or column definition
 *
 */
public final class TabularDef implements ResultObject {

	public static final transient String COLUMN_NUMBER = "cols";
	public static final transient String ROW_NUMBER = "rows";
	public static final transient String INSTANCENAME = "instance";
	public static final transient String CELLS = "cells";
	public static final transient String ROWS_HEIGHT = "rows_h";		// row heights
	public static final transient String COLS_WIDTH = "cols_w";		// column widths

	private int colNum;

	private int rowNum;

	private String instance;

	private List<TabularCellDef> cells;

	private KVMapDef rowHeightInfos;

	private KVMapDef colWidthInfos;

	private double[] rowsh;

	private double[] colsw;

	private static final long serialVersionUID = 4566864374891368286L;

	/**
	 * Builds colNum × rowNum cells that share one integer percentage size, so integer division
	 * truncates: 3 columns give a width of 33 each, a total of 99. The outer loop runs over
	 * columns and the inner loop over rows, so a 2×2 grid adds cells in the argument order (0,0),
	 * (0,1), (1,0), (1,1). Both counts must be non-zero because they are divisors.
	 */
	public TabularDef(int colNum, int rowNum) {
		super();
		this.colNum = colNum;
		this.rowNum = rowNum;
		cells = new ArrayList<TabularCellDef>();
		int width = 100 / colNum;
		int height = 100 / rowNum;
		for(int i = 0; i < colNum; i++) {
			for(int j = 0; j < rowNum; j++) {
				TabularCellDef cell = new TabularCellDef(i, j, width, height);
				cells.add(cell);
			}
		}
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	 * in this definition.
	 */
	public TabularDef(int colNum, int rowNum, List<TabularCellDef> cells) {
		super();
		this.colNum = colNum;
		this.rowNum = rowNum;
		this.cells = cells;
	}

	public int getColNum() {
		return colNum;
	}

	public void setColNum(int colNum) {
		this.colNum = colNum;
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public List<TabularCellDef> getCells() {
		return cells;
	}

	public void setCells(List<TabularCellDef> cells) {
		this.cells = cells;
	}

	public String getInstanceName() {
		return instance;
	}

	public void setInstanceName(String instanceName) {
		this.instance = instanceName;
	}

	public void setRowsHeight(double[] rowsh){
		this.rowsh = rowsh;
	}

	public void setColsWidth(double[] colsw){
		this.colsw = colsw;
	}

	public static TabularDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * Falls back to the class name and hash code in hex if JSON conversion throws.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return new StringBuilder(this.getClass().getName())
					.append("@").append(Integer.toHexString(this.hashCode())).toString();
		}
	}

	/**
	 * optInt turns a missing "cols" or "rows" into 0. When "cells" is also absent, the even-grid
	 * constructor divides by these counts, so both must then be present and non-zero.
	 */
	public static TabularDef parse(JSONObject jsonObj) throws JSONException {
		int colNum = jsonObj.optInt(COLUMN_NUMBER);
		int rowNum = jsonObj.optInt(ROW_NUMBER);
		JSONArray cellsArra = jsonObj.optJSONArray(CELLS);
		TabularDef def = null;
		if(cellsArra != null) {
			List<TabularCellDef> cells = new ArrayList<TabularCellDef>();
			int len = cellsArra.length();
			for(int i = 0; i < len; i++) {
				JSONObject jsonCell = cellsArra.optJSONObject(i);
				TabularCellDef cell = TabularCellDef.parse(jsonCell);
				cells.add(cell);
			}
			def = new TabularDef(colNum, rowNum, cells);
		} else {
			def = new TabularDef(colNum, rowNum);
		}
		// The null default leaves the instance name unset when the key is absent, and toJSONObject
		// then omits it.
		def.setInstanceName(jsonObj.optString(INSTANCENAME, null));

		JSONObject obj = jsonObj.optJSONObject("colWidthInfos");
		if(obj != null){
			def.colWidthInfos = KVMapDef.parse(obj);
		}

		obj = jsonObj.optJSONObject("rowHeightInfos");
		if(obj != null){
			def.rowHeightInfos = KVMapDef.parse(obj);
		}

		JSONArray jRowsh = jsonObj.optJSONArray(ROWS_HEIGHT);
		if(jRowsh != null) {
			// The array takes the length of the JSON array, not rowNum, and nothing here checks
			// that the two agree.
			def.rowsh = new double[jRowsh.length()];
			int len = jRowsh.length();
			for(int i = 0; i < len; i++) {
				def.rowsh[i] = jRowsh.getDouble(i);
			}
		}

		JSONArray jColsw = jsonObj.optJSONArray(COLS_WIDTH);
		if(jColsw != null) {
			def.colsw = new double[jColsw.length()];
			int len = jColsw.length();
			for(int i = 0; i < len; i++) {
				def.colsw[i] = jColsw.getDouble(i);
			}
		}
		return def;
	}

	/**
	 * cols, rows and cells are always written, and each optional part only when non-null. The
	 * sizing maps use the literal keys "rowHeightInfos" and "colWidthInfos", which are the same
	 * keys parse reads.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		root.put(COLUMN_NUMBER, Integer.valueOf(colNum));
		root.put(ROW_NUMBER, Integer.valueOf(rowNum));
		if(instance != null) {
			root.put("instance", instance);
		}
		if(rowHeightInfos != null){
			root.put("rowHeightInfos", rowHeightInfos);
		}

		if(colWidthInfos != null){
			root.put("colWidthInfos", colWidthInfos);
		}

		if(rowsh != null) {
			root.put(ROWS_HEIGHT, rowsh);
		}

		if(colsw != null) {
			root.put(COLS_WIDTH, colsw);
		}

		root.put(CELLS, cells);
		return root;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}
}
