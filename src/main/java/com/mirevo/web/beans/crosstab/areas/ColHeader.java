/*
 * Builds the column header of a crosstab from the tree in the "cols" array of the crosstab data.
 * render makes one Row per header level and walks the tree recursively. An ordinary node becomes a
 * cell on its level's row, spanning the leaves beneath it, while leaves and total nodes reach down
 * to the last level. Leaf and total widths are raised to the matching column widths of the model's
 * AggArea, so that area must be rendered first. adjustGrid then sizes rows from single-level cells
 * and sums rows for spanned cells.
 */
package com.mirevo.web.beans.crosstab.areas;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.Cell;
import com.mirevo.web.beans.crosstab.CrosstabDef;
import com.mirevo.web.beans.crosstab.CrosstabModel;
import com.mirevo.web.beans.crosstab.Row;
import com.mirevo.web.beans.crosstab.fields.DimField;
import com.mirevo.web.beans.crosstab.fields.TotalField;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ColHeader {

	private CrosstabDef crosstabDef;
	private CrosstabModel crosstabModel;
	private List<Row> rows;
	private JSONArray data;
	private int headerWidth = 0;
	private int headerHeight = 0;

	public ColHeader(CrosstabDef crosstabDef, CrosstabModel crosstabModel) {
		this.crosstabDef = crosstabDef;
		this.crosstabModel = crosstabModel;
	}

	public void render() {
		data = crosstabDef.getData().getJSONArray("cols");

		rows = new ArrayList<Row>();
		if (data.size() > 0) {
			rows.add(new Row());
			for (int i = 1; i < crosstabDef.getColTotalDepth(); i++) {
				rows.add(new Row());
			}
			
			renderChildren(data, 0, 0, 0, 0, 0);
		}

		adjustGrid();
	}

	/**
	 * Returns the summed width of the cells at this level. rowIndex follows depth, and colIndex is
	 * the leaf column of the first cell, advanced by each cell's leaf count.
	 */
	private int renderChildren(JSONArray cells, int depth, int offsetX,
			int offsetY, int rowIndex, int colIndex) {
		int _width = 0;
		JSONObject celldata;
		int cellX = offsetX;
		for (int i = 0; i < cells.size(); i++) {
			celldata = cells.getJSONObject(i);
			boolean isTotal = celldata.getBoolean("isTotal");

			Cell cell = new Cell();
			cell.setRowIndex(rowIndex);
			cell.setColIndex(colIndex);

			if (!isTotal) {
				WebRptObject fieldT = crosstabDef.getColDBField(depth);
				JSONObject cfs = celldata.getJSONObject("cfs");
				DimField field = new DimField(fieldT);
				// The first value is the display text; a second value, when present, is the field
				// value, otherwise the text serves as both.
				field.setText(celldata.getJSONArray("v").getString(0));
				if (celldata.getJSONArray("v").size() == 2) {
					field.setValue(celldata.getJSONArray("v").getString(1));
				} else {
					field.setValue(celldata.getJSONArray("v").getString(0));
				}
				field.setCondition(cfs);
				field.render();
				cell.addField(field);
				cell.setHeight(field.getHeight());

				// render children
				if (celldata.containsKey("children")) {
					JSONArray childrendata = celldata.getJSONArray("children");
					// Children are laid out first so the parent can take their total width; for
					// example, children 40 and 60 wide make the parent 100 wide.
					int childenWidth = renderChildren(childrendata, depth + 1,
							cellX, offsetY + cell.getHeight(), rowIndex + 1, colIndex);
					cell.setWidth(childenWidth);
					field.setWidth(childenWidth);
					int leafCount = countLeaves(childrendata);
					cell.setColSpan(leafCount);
					colIndex += leafCount;
				} else {
					cell.setWidth(field.getWidth());
					int aggWidth = crosstabModel.getAggArea().getColWidth(
							colIndex);
					if (aggWidth > cell.getWidth()) {
						cell.setWidth(aggWidth);
					}
					// A leaf spans the remaining levels; for example, depth 1 of 3 spans 2 rows.
					cell.setRowSpan(crosstabDef.getColTotalDepth() - depth);
					colIndex++;
				}
			} else {
				WebRptObject totalT = crosstabDef.getColTotalField(depth);
				TotalField total = new TotalField(totalT);
				total.setText("Total");
				total.render();
				total.setX(0);
				total.setY(0);

				cell.setWidth(total.getWidth());
				cell.setHeight(total.getHeight());
				cell.addField(total);
				
				int aggWidth = crosstabModel.getAggArea().getColWidth(
						colIndex);
				if (aggWidth > cell.getWidth()) {
					cell.setWidth(aggWidth);
				}

				// A total depth of 0 would give a span of 0 or less, so the span is set to 1
				// instead.
				int rowSpan = crosstabDef.getColTotalDepth() == 0 ? 1 : crosstabDef.getColTotalDepth()
						- depth;
				cell.setRowSpan(rowSpan);
				colIndex++;
			}

			rows.get(rowIndex).setY(offsetY);
			rows.get(rowIndex).addCell(cell);
			cellX += cell.getWidth();
			_width += cell.getWidth();
		}

		return _width;
	}

	/**
	 * Totals and nodes without children count as one leaf each; for example, a node with two leaf
	 * children followed by a total counts 3.
	 */
	private int countLeaves(JSONArray cells) {
		int count = 0;
		for (int i = 0; i < cells.size(); i++) {
			JSONObject c = cells.getJSONObject(i);
			if (!c.getBoolean("isTotal") && c.containsKey("children")) {
				count += countLeaves(c.getJSONArray("children"));
			} else {
				count++;
			}
		}
		return count;
	}
	
	public void adjustGrid() {
		int rowCount = 0;
		if (rows.size() > 0) {
			rowCount = rows.size();
		}
		
		int[] gridsHeight = new int[rowCount];
		for (Row row : rows) {
			for (Cell cell : row.getCells()) {
				// Spanning cells are skipped so that a tall leaf does not stretch the first row it
				// covers.
				if (cell.getRowSpan() > 1) {
					continue;
				}
				int rowIndex = cell.getRowIndex();
				if (cell.getHeight() > gridsHeight[rowIndex])
					gridsHeight[rowIndex] = cell.getHeight();
			}
		}

		for (Row row : rows) {
			for (Cell cell : row.getCells()) {
				int rowSpan = cell.getRowSpan();
				int height = 0;
				// The heights of the covered rows are summed; for example, span 2 from row 1 with
				// rows of 20 and 18 gives 38.
				for (int i = 0; i < rowSpan; i++) {
					height += gridsHeight[cell.getRowIndex() + i];
				}

				cell.setHeight(height);
			}
		}
	}
	
	public List<Row> getRows() {
		return rows;
	}
	
	public int getHeight() {
		int height = 0;
		if (rows == null || rows.size() <= 0) {
			return height;
		}
		
		for (Row row : rows) {
			height += row.getHeight();
		}
		
		return height;
	}

	public Object toJSONObject() throws JSONException {

		JSONObject result = new JSONObject();
		JSONArray rows = new JSONArray();
		int y = 0;
		if (this.rows != null && this.rows.size() > 0) {
			for (Row row : this.rows) {
				row.setY(y);
				rows.put(row.toJSONObject());
				y += row.getHeight();
			}

			this.headerHeight = y;
			// Width counts the cells stored in the top row, which together span the whole header.
			this.headerWidth = 0;
			for (Cell cell : this.rows.get(0).getCells())
				this.headerWidth += cell.getWidth();
		}

		result.put("rows", rows);
		result.put("width", headerWidth);
		result.put("height", headerHeight);
		return result;
	}

}
