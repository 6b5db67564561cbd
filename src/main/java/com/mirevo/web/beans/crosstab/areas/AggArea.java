/*
 * Builds the aggregate grid of a crosstab from the "aggs" array in the crosstab data. Each row
 * there holds cells, and each cell holds parallel "fields", "fids" and "cfs" arrays plus its total
 * flag and depths. render turns these into rows of cells with stacked fields, then adjustGrid
 * evens out column widths and row heights. render has to run before the other methods, which read
 * the rows it builds.
 */
package com.mirevo.web.beans.crosstab.areas;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.Cell;
import com.mirevo.web.beans.crosstab.CrosstabDef;
import com.mirevo.web.beans.crosstab.Row;
import com.mirevo.web.beans.crosstab.fields.AggField;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AggArea {

	private CrosstabDef crosstabDef;
	private JSONArray data;
	private List<Row> rows;
	private int areaWidth = 0;
	private int areaHeight = 0;

	public AggArea(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	public CrosstabDef getCrosstabDef() {
		return crosstabDef;
	}

	public List<Row> getRows() {
		return rows;
	}

	public void render() {
		rows = new ArrayList<Row>();
		data = crosstabDef.getData().getJSONArray("aggs");
		for (int i = 0; i < data.size(); i++) {
			JSONObject rowdata = data.getJSONObject(i);
			Row row = new Row();
			row.setRowIndex(i);

			JSONArray cells = rowdata.getJSONArray("cells");
			for (int j = 0; j < cells.size(); j++) {
				JSONObject celldata = cells.getJSONObject(j);
				JSONArray fields = celldata.getJSONArray("fields");
				JSONArray fids = celldata.getJSONArray("fids");
				JSONArray cfs = celldata.getJSONArray("cfs");
				boolean isTotal = celldata.getBoolean("isTotal");
				int xDepth = celldata.getInt("xDepth");
				int yDepth = celldata.getInt("yDepth");

				Cell cell = new Cell();
				cell.setRowIndex(i);
				cell.setColIndex(j);
				cell.setTotal(isTotal);
				cell.setxDepth(xDepth);
				cell.setyDepth(yDepth);

				int fieldY = 0;
				// Index k picks the matching entry in fields, fids and cfs and the field template
				// for this cell's depths, so fids and cfs must be at least as long as fields.
				for (int k = 0; k < fields.size(); k++) {
					WebRptObject fieldT = crosstabDef.getAggDBField(xDepth,
							yDepth, k);
					AggField field = new AggField(fieldT, fields.getJSONArray(k));
					field.setCondition(cfs.getJSONObject(k));
					field.setFid(fids.getString(k));
					field.render();
					// Fields stack downward: heights 20 then 15 give y values 0 and 20 and a cell
					// height of 35, while the cell takes the widest field's width.
					field.setY(fieldY);
					fieldY += field.getHeight();
					cell.addField(field);

					if (cell.getWidth() < field.getWidth())
						cell.setWidth(field.getWidth());
					cell.addHeight(field.getHeight());
				}

				row.addCell(cell);
			}

			rows.add(row);
		}

		adjustGrid();
	}

	public void adjustGrid() {
		if (rows.isEmpty())
			return;

		int rowCount = rows.size();
		// The column count comes from the first row, so every row must have at least that many
		// cells.
		int colCount = rows.get(0).getCells().size();
		int[] gridsWidth = new int[colCount];
		int[] gridsHeight = new int[rowCount];

		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				Cell cell = rows.get(i).getCell(j);
				if (cell.getWidth() > gridsWidth[j])
					gridsWidth[j] = cell.getWidth();
				if (cell.getHeight() > gridsHeight[i])
					gridsHeight[i] = cell.getHeight();
			}
		}

		for (Row row : rows) {
			for (Cell cell : row.getCells()) {
				// Each cell's own indexes, set in render, pick its entry, so all cells in a column
				// end with the same width and all cells in a row with the same height.
				cell.setHeight(gridsHeight[cell.getRowIndex()]);
				cell.setWidth(gridsWidth[cell.getColIndex()]);
			}
		}
	}

	public int getColWidth(int colIndex) {
		// Reads row 0, which after adjustGrid carries every column's final width. An index past
		// the last column gives 0, and at least one row must exist.
		if (rows.get(0).getCells().size() > colIndex) {
			return rows.get(0).getCell(colIndex).getWidth();
		}

		return 0;
	}

	public int getRowHeight(int rowIndex) {
		return rows.get(rowIndex).getHeight();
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
			areaHeight = y;
			areaWidth = 0;
			for (Cell cell : this.rows.get(0).getCells())
				areaWidth += cell.getWidth();

			result.put("width", areaWidth);
			result.put("height", areaHeight);
		}

		return result;
	}

}
