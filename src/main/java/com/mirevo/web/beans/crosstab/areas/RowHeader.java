/*
 * Lays out the row-header area of a crosstab from the nested tree under the "rows" key of the
 * definition's data, placing each node's children to its right. render walks the tree with
 * renderChildren, which makes each node a dimension or total cell, appends it to the grid row it
 * starts in and gives parents a row span and their children's summed height. adjustGrid then fixes
 * one width per column and each row's x, and toJSONObject stacks the rows and reports the area's
 * size.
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

public class RowHeader {
	private CrosstabDef crosstabDef;
	private CrosstabModel crosstabModel;

	private List<Row> rows;

	private int headerWidth = 0;
	private int headerHeight = 0;

	/**
	 * Top level of the header tree; each node has "isTotal" and, unless it is a total, "v" with
	 * the text and optional value, "cfs" condition data and optional "children".
	 */
	private JSONArray data;
	
	public RowHeader(CrosstabDef crosstabDef, CrosstabModel crosstabModel) {
		this.crosstabDef = crosstabDef;
		this.crosstabModel = crosstabModel;
	}


	public void setCrosstabDef(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	
	public void render() {
		this.data = this.crosstabDef.getData().getJSONArray("rows");
		rows = new ArrayList<Row>();
		
		if(this.data.size() > 0){
			renderChildren(data, 0,0,0,0);
		}

		adjustGrid();
	}
	
	// Recursively lays out the header cells and returns the total height of the given cells.
	private int renderChildren(JSONArray cells, int depth, int offsetX, int rowIndex, int colIndex){
		int _height = 0;
		for (int i = 0; i < cells.size(); i++) {
			JSONObject celldata = cells.getJSONObject(i);
			boolean isTotal = (boolean) celldata.getBoolean("isTotal");
			
			if(rows.size() <= rowIndex) {
				rows.add(new Row());
				// This x is provisional; adjustGrid overwrites it.
				rows.get(rowIndex).setX(offsetX);
			}
			Cell cell = new Cell();
			cell.setRowIndex(rowIndex);
			cell.setColIndex(colIndex);
			
			rows.get(rowIndex).addCell(cell);
			
			if (!isTotal) {
				
				WebRptObject fieldT = crosstabDef.getRowDBField(depth);
				JSONObject cfs = celldata.getJSONObject("cfs");
				DimField field = new DimField(fieldT);
				field.setText((String)celldata.getJSONArray("v").getString(0));
				if(celldata.getJSONArray("v").size() == 2){
					field.setValue((String)celldata.getJSONArray("v").getString(1));
				}else{
					field.setValue((String)celldata.getJSONArray("v").getString(0));
				}
				field.setCondition(cfs);
				field.render();
				// One line per aggregate: a 20-high field with 3 aggregates becomes 60.
				field.setHeight(field.getHeight() * crosstabDef.getAggInfo().size());
				
				cell.addField(field);
				cell.setWidth(field.getWidth());
				
				if(celldata.containsKey("children")){
					JSONArray childrendata = celldata.getJSONArray("children");
					int childenHeight = renderChildren(childrendata, depth + 1,offsetX + cell.getWidth(), rowIndex, colIndex + 1);
					cell.setHeight(childenHeight);
					field.setHeight(childenHeight);
					// The subtree appended every row from rowIndex on, so they all belong to this
					// node: with two leaf children, the first shares this row and the second adds
					// one, giving a span of 2 and moving rowIndex past both.
					int usedRows = rows.size() - rowIndex;
					cell.setRowSpan(usedRows);
					rowIndex += usedRows;
				}else{
					cell.setHeight(field.getHeight());
					rowIndex++;
				}
			}else{
				WebRptObject totalT = crosstabDef.getRowTotalField(depth);
				TotalField total = new TotalField(totalT);
				
				total.setText("Total");
				total.render();
				
				total.setHeight(total.getHeight() * crosstabDef.getAggInfo().size());
				
				total.setX(0);
				total.setY(0);
				cell.setWidth(total.getWidth());
				cell.setHeight(total.getHeight());
				
				cell.addField(total);
				// A total spans from its depth to the total depth, e.g. total depth 3 at depth 1
				// gives 2 columns; a total depth of 0 gives 1.
				int colSpan = (crosstabDef.getRowTotalDepth() == 0) ? 1 : (crosstabDef.getRowTotalDepth()-depth);
				cell.setColSpan(colSpan);
				rowIndex++;
			}
			_height += cell.getHeight();
		}
		return _height;
	}

	// calculate grids.
	public void adjustGrid() {
		int colCount = 0;
		if(rows.size()>0){
			// The first row holds one cell per level of the first branch, so its cell count sets
			// the number of columns.
			colCount = rows.get(0).getCells().size();
		}
		
		int[] gridsWidth = new int[colCount];

		for (Row row : rows) {
			for (Cell cell : row.getCells()) {
				// Spanning cells are skipped so a wide total does not widen a single column.
				if(cell.getColSpan() > 1){
					continue;
				}
				int colIndex = cell.getColIndex();
				if (cell.getWidth() > gridsWidth[colIndex]) {
					gridsWidth[colIndex] = cell.getWidth();
				}
			}
		}
		for (Row row : rows) {
			int rowDepth = gridsWidth.length;
			for (Cell cell : row.getCells()) {
				// What remains is the number of leading columns covered by cells of earlier rows;
				// their widths give the row's x, e.g. widths 80, 60 and 50 with one leaf cell
				// leave 2 columns, so x is 140.
				rowDepth = rowDepth - cell.getColSpan();
			}
			int x = 0;
			for (int i = 0; i < rowDepth; i++) {
				x += gridsWidth[i];
			}
			row.setX(x);
			for (Cell cell : row.getCells()) {
				int colSpan = cell.getColSpan();
				int width = 0;
				for(int i=0; i<colSpan; i++){
					// A span reaching past the last column counts only the columns that exist.
					if(gridsWidth.length > cell.getColIndex()+i){
						width += gridsWidth[cell.getColIndex()+i];
					}
				}
				cell.setWidth(width);
			}
		}
	}

	public List<Row> getRows() {
		return rows;
	}



	public Object toJSONObject() throws JSONException {
		JSONObject result = new JSONObject();

		JSONArray rows = new JSONArray();
		int y = 0;
		if(this.rows != null){
			for (Row row : this.rows) {
				row.setY(y);
				rows.put(row.toJSONObject());
				// Earlier cells in a row may span several rows, so the last, deepest cell's height
				// is the step to the next row.
				y = y + row.getCell(row.getCells().size()-1).getHeight();
			}

			if (this.rows.size() > 0) {
				this.headerHeight = y;
				this.headerWidth = 0;
				for(Cell cell : this.rows.get(0).getCells()){
					this.headerWidth += cell.getWidth();
				}
			}
		}
		result.put("rows", rows);
		result.put("width", this.headerWidth);
		result.put("height", this.headerHeight);
		
		return result;
	}
}
