/*
 * Holds a rendered table page, with column wrappers, row wrappers, a cell matrix and paging and
 * size values, and serializes them for the client. The JSON rows are not taken from the rows list
 * but rebuilt from the matrix: for each of its rows, getRow finds the owning row wrapper and gives
 * it that matrix row as its cells.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptWrapper;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TableWrapper extends WebRptWrapper {

	private static final long serialVersionUID = 5698220689110690166L;
	private List<TableRowWrapper> rows;
	private List<TableColumnWrapper> cols;
	private Matrix<TableCellWrapper> htmlTableModel;
	private MergeControlBlock MCB;

	private int pageIndex;
	private int totalPage;

	private int clientWidth;
	private int clientHeight;

	public TableWrapper() {
		rows = new ArrayList<TableRowWrapper>();
		cols = new ArrayList<TableColumnWrapper>();
	}

	/**
	 * Creates one column wrapper per column, numbered from 0, and a MergeControlBlock for the same
	 * count.
	 */
	public TableWrapper(int colNum) {
		this();

		MCB = new MergeControlBlock(colNum);
		for (int i = 0; i < colNum; i++) {
			cols.add(new TableColumnWrapper(i));
		}
	}

	/**
	 * rIndex is the wrapper's position in rows at the time it is added.
	 */
	public void addRow(TableRowWrapper row) {
		row.setrIndex(rows.size());
		rows.add(row);
	}

	public void addColumn(TableColumnWrapper col) {
		cols.add(col);
	}

	public List<TableRowWrapper> getRows() {
		return rows;
	}

	public List<TableColumnWrapper> getCols() {
		return cols;
	}

	public MergeControlBlock getMCB() {
		return MCB;
	}

	public void setMCB(MergeControlBlock mCB) {
		MCB = mCB;
	}

	public void setRows(List<TableRowWrapper> rows) {
		this.rows = rows;
	}

	public void setCols(List<TableColumnWrapper> cols) {
		this.cols = cols;
	}

	public Matrix<TableCellWrapper> getHtmlTableModel() {
		return htmlTableModel;
	}

	public void setHtmlTableModel(Matrix<TableCellWrapper> htmlTableModel) {
		this.htmlTableModel = htmlTableModel;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getClientWidth() {
		return clientWidth;
	}

	public void setClientWidth(int clientWidth) {
		this.clientWidth = clientWidth;
	}

	public int getClientHeight() {
		return clientHeight;
	}

	public void setClientHeight(int clientHeight) {
		this.clientHeight = clientHeight;
	}

	@Override
	public Object toJSONObject() throws JSONException {
		int outerW = getWidth();
		int outerH = getHeight();
		JSONObject root = (JSONObject) super.toJSONObject();

		// An invisible table sends only the base properties, with no rows, columns or paging
		// values.
		if (isInvisible()) {
			return root;
		}

		List<TableRowWrapper> rowRes = new ArrayList<TableRowWrapper>();
		List<TableCellWrapper> rowCells;
		TableRowWrapper row;
		// htmlTableModel must be set before a visible table is serialized.
		int m = htmlTableModel.m;
		for (int i = 0; i < m; i++) {
			rowCells = htmlTableModel.getRowElements(i);
			row = getRow(rowCells);
			if (row != null)
				rowRes.add(row);
		}

		root.put("rows", JSONArray.listToJSONArray(rowRes));
		root.put("cols", JSONArray.listToJSONArray(cols));
		root.put("pageIndex", Integer.valueOf(pageIndex));
		root.put("totalPage", Integer.valueOf(totalPage));
		root.put("outerW", Integer.valueOf(outerW));
		root.put("outerH", Integer.valueOf(outerH));
		root.put("clientW", Integer.valueOf(clientWidth));
		root.put("clientH", Integer.valueOf(clientHeight));

		return root;
	}

	/**
	 * Returns the row wrapper of the first non-null cell whose yIndex equals that wrapper's
	 * yIndex, after replacing the wrapper's cells with a copy of this matrix row. If no cell
	 * matches, the wrapper of the last non-null cell is returned unchanged; if every cell is null,
	 * null is returned and the matrix row is left out.
	 */
	private TableRowWrapper getRow(List<TableCellWrapper> cells) {
		TableRowWrapper row = null;
		int size = cells.size();

		for (int i = 0; i < size; i++) {
			TableCellWrapper cell = cells.get(i);
			if (cell != null) {
				row = cell.getRowWrapper();
				if (cell.getyIndex() == row.getyIndex()) {
					TableCellWrapper[] tmpCells = new TableCellWrapper[size];
					cells.toArray(tmpCells);
					row.setCells(tmpCells);
					return row;
				}
			}
		}

		return row;
	}
}
