/*
 * Builds the one-column title strip for crosstab aggregates: one row per entry in "aggs", each
 * with a single cell. That cell stacks a label for every aggregate that has a title template and a
 * non-empty Label property. adjustGrid then widens every cell to the widest one, and toJSONObject
 * lays the rows out top to bottom.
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

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.List;

public class AggTitle {

	private CrosstabDef crosstabDef;
	private JSONArray data;
	private List<Row> rows;
	private int titleWidth = 0;
	private int titleHeight = 0;

	public AggTitle(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	public CrosstabDef getCrosstabDef() {
		return crosstabDef;
	}

	public void setCrosstabDef(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	public List<Row> getRows() {
		return rows;
	}

	public void render() {
		rows = new ArrayList<Row>();
		data = crosstabDef.getData().getJSONArray("aggs");

		for (int i = 0; i < data.size(); i++) {
			Row row = new Row();
			Cell cell = new Cell();
			cell.setRowIndex(i);
			cell.setColIndex(0);
			row.addCell(cell);

			for (int j = 0; j < crosstabDef.getAggInfo().size(); j++) {
				JSONObject cellData = data.getJSONObject(i)
						.getJSONArray("cells").getJSONObject(0);
				// The yDepth comes from the row's first data cell and is the same on every pass of
				// this loop.
				cell.setyDepth(cellData.getInt("yDepth"));

				WebRptObject fieldT = crosstabDef.getAggTitle(j);
				if (fieldT != null) {
					String text = RenderUtil.getStringProperty(
							(WebRptObject) crosstabDef.getAggInfo().get(j), "Label");
					if (text != null && text.length() > 0) {
						LabelField label = new LabelField(fieldT);
						label.setText(text);
						label.render();

						// Cell and label are widened toward each other: a label 90 wide in a cell
						// 60 wide makes the cell 90, and a label 40 wide is stretched to the
						// cell's width.
						if (cell.getWidth() < label.getWidth())
							cell.setWidth(label.getWidth());
						else if (cell.getWidth() > label.getWidth())
							label.setWidth(cell.getWidth());

						cell.addHeight(label.getHeight());
						cell.addField(label);
					}
				} else {
					WebRptObject aggFieldT = crosstabDef.getAggDBField(0, 0, j);
					Unit.convertUnitToPixel(RenderUtil.getIntProperty(
							aggFieldT, "Width"));
					Unit.convertUnitToPixel(RenderUtil.getIntProperty(
							aggFieldT, "Height"));
				}
			}

			rows.add(row);
		}

		adjustGrid();
	}

	public void adjustGrid() {
		if (rows == null || rows.size() <= 0)
			return;

		// Widest title cell across all rows; for example, widths of 80, 120 and 95 give 120 for
		// every row.
		int maxWidth = 0;
		for (Row row : rows) {
			Cell cell = row.getCell(0);
			if (cell.getWidth() > maxWidth)
				maxWidth = cell.getWidth();
		}

		for (Row row : rows) {
			Cell cell = row.getCell(0);
			cell.setWidth(maxWidth);
		}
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
			// After adjustGrid every row's cell has the same width, so the first one stands for
			// all. With no rows, width and height keep their previous values, which start at 0.
			this.titleWidth = this.rows.get(0).getCells().get(0).getWidth();
		}

		result.put("width", titleWidth);
		result.put("height", titleHeight);
		return result;
	}

}
