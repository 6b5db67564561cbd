package com.mirevo.web.beans.crosstab;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a crosstab layout area: its cells left to right and its offset in the area.
 */
public class Row {

	private int rowIndex;
	private int x;
	private int y;
	private List<Cell> cells = new ArrayList<Cell>();

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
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

	public List<Cell> getCells() {
		return cells;
	}

	public Cell getCell(int index) {
		return cells.get(index);
	}

	public void addCell(Cell cell) {
		cells.add(cell);
	}

	/**
	 * The height of the tallest cell that spans this row alone; cells reaching into later rows do
	 * not count. 0 when there is none.
	 */
	public int getHeight() {
		int h = 0;
		for (Cell cell : cells) {
			if (cell.getRowSpan() <= 1 && cell.getHeight() > h)
				h = cell.getHeight();
		}
		return h;
	}

	public JSONObject toJSONObject() {
		JSONObject result = new JSONObject();
		result.put("x", x);
		result.put("y", y);
		result.put("height", getHeight());

		JSONArray jcells = new JSONArray();
		for (Cell cell : cells)
			jcells.put(cell.toJSONObject());
		result.put("cells", jcells);
		return result;
	}
}
