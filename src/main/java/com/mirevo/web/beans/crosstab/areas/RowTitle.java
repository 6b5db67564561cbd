/*
 * Lays out the row-title area of a crosstab as one row holding a cell per row title, left to
 * right. render renders each title as a label, scales its height by the number of column database
 * fields, then calls adjustGrid to give every cell the tallest height. toJSONObject reports the
 * area's size, taking the width as the sum of the cell widths.
 */
package com.mirevo.web.beans.crosstab.areas;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.Cell;
import com.mirevo.web.beans.crosstab.CrosstabDef;
import com.mirevo.web.beans.crosstab.Row;
import com.mirevo.web.beans.crosstab.fields.LabelField;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RowTitle {
	private CrosstabDef crosstabDef;

	private List<Row> rows;

	private int titleWidth = 0;
	private int titleHeight = 0;

	public RowTitle(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}
	
	public CrosstabDef getCrosstabDef() {
		return crosstabDef;
	}

	public void setCrosstabDef(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	public void render() {
		rows = new ArrayList<Row>();
		Row row = new Row();

		for (int i = 0; i < crosstabDef.getRowTitles().size(); i++) {
			Cell cell = new Cell();

			cell.setRowIndex(0);
			cell.setColIndex(i);
			cell.setxDepth(i);

			WebRptObject fieldT = (WebRptObject) crosstabDef.getRowTitles().get(i);
			LabelField label = new LabelField(fieldT);
			label.render();
			
			// The label is made one label-height per column database field: a 20-high label with 2
			// fields becomes 40.
			label.setHeight(label.getHeight() * crosstabDef.getColDBFields().size());
			cell.addField(label);

			
			cell.setWidth(label.getWidth());
			cell.setHeight(label.getHeight());
			
			row.addCell(cell);
			
		}
		// The row is added even when there are no row titles, so rows holds exactly one row after
		// render.
		this.rows.add(row);
		
		adjustGrid();
	}
	
	/**
	 * Equalizes heights across the row, e.g. cells of 40 and 55 both become 55.
	 */
	public void adjustGrid(){
		int height = 0;

		for (Row row : rows) {
			for (Cell cell : row.getCells()) {
				if(cell.getHeight() > height){
					height = cell.getHeight();
				}
			}
		}
		for (Row row : rows) {
			for (Cell cell : row.getCells()) {
				cell.setHeight(height);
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
		for (Row row : this.rows) {
			row.setY(y);
			rows.put(row.toJSONObject());
			y += row.getHeight();
		}
		result.put("rows", rows);

		if (this.rows.size() > 0) {
			this.titleHeight = y;
			titleWidth = 0;
			for(Cell cell : this.rows.get(0).getCells()){
				titleWidth += cell.getWidth();
			}
			
		}
		result.put("width", this.titleWidth);
		result.put("height", this.titleHeight);
		
		return result;
	}
}
