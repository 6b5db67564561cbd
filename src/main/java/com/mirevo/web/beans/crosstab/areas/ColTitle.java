/*
 * Lays out the column-title area of a crosstab as a vertical stack of single-cell rows, one per
 * column title that has text. render turns each title into a rendered label, then calls adjustGrid
 * so every kept cell takes the widest label's width. toJSONObject gives each row its y offset and
 * reports the area's size. render must run first, since it creates the rows list that the other
 * two methods read.
 */
package com.mirevo.web.beans.crosstab.areas;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.Cell;
import com.mirevo.web.beans.crosstab.CrosstabDef;
import com.mirevo.web.beans.crosstab.Row;
import com.mirevo.web.beans.crosstab.fields.LabelField;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ColTitle {
	private CrosstabDef crosstabDef;

	private List<Row> rows;

	/**
	 * Set by toJSONObject from the stacked rows; both stay 0 when no row was kept.
	 */
	private int titleWidth = 0;
	private int titleHeight = 0;

	public ColTitle(CrosstabDef crosstabDef) {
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

		for (int i = 0; i < crosstabDef.getColTitles().size(); i++) {
			Row row = new Row();
			
			WebRptObject fieldT = (WebRptObject) crosstabDef.getColTitles().get(i);
			// Titles without text get an empty cell and their row is not kept.
			if (RenderUtil.getStringProperty(fieldT, "Text") == null
					|| RenderUtil.getStringProperty(fieldT, "Text").equals("")) {
				Cell cell = new Cell();
				cell.setRowIndex(i);
				cell.setColIndex(0);
				cell.setyDepth(i);
				
				row.addCell(cell);
				continue;
			}

			Cell cell = new Cell();
			cell.setRowIndex(i);
			cell.setColIndex(0);
			cell.setyDepth(i);

			LabelField label = new LabelField(fieldT);
			label.render();
			
			cell.addField(label);
			
			cell.setWidth(label.getWidth());
			cell.setHeight(label.getHeight());
			
			row.addCell(cell);

			rows.add(row);
		}
		adjustGrid();
	}

	/**
	 * Makes the column one width, e.g. cells 40, 95 and 60 wide all become 95; does nothing when
	 * rows is null or empty.
	 */
	public void adjustGrid(){
		if(rows != null && rows.size() > 0){
			int maxWidth = 0;
			for(Row row : rows){
				Cell cell = row.getCell(0);
				if(cell.getWidth() > maxWidth){
					maxWidth = cell.getWidth();
				}
			}
			
			for(Row row : rows){
				Cell cell = row.getCell(0);
				cell.setWidth(maxWidth);
			}
		}
	}
	public List<Row> getRows() {
		return rows;
	}


	public Object toJSONObject() throws JSONException {
		JSONObject result = new JSONObject();

		JSONArray rows = new JSONArray();
		// Rows are stacked top to bottom: heights 20 and 30 give y values 0 and 20 and a total
		// height of 50.
		int y = 0;
		for (Row row : this.rows) {
			row.setY(y);
			rows.put(row.toJSONObject());
			y = y + row.getHeight();
		}
		result.put("rows", rows);

		if (this.rows.size() > 0) {
			this.titleHeight = y;
			// After adjustGrid every cell has the same width, so the first row's cell gives the
			// area's width.
			this.titleWidth = this.rows.get(0).getCell(0).getWidth();
		}
		result.put("width", this.titleWidth);
		result.put("height", this.titleHeight);
		
		return result;
	}
}
