package com.mirevo.web.beans.crosstab;

import com.mirevo.web.ResultObject;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.areas.AggArea;
import com.mirevo.web.beans.crosstab.areas.AggTitle;
import com.mirevo.web.beans.crosstab.areas.ColHeader;
import com.mirevo.web.beans.crosstab.areas.ColTitle;
import com.mirevo.web.beans.crosstab.areas.RowHeader;
import com.mirevo.web.beans.crosstab.areas.RowTitle;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * The layout of a crosstab built from its template and data: the aggregate area, the column and
 * row headers, and the column, row and aggregate titles.
 * <p>
 * render lays out every area and keeps the result's JSON, because the areas themselves are not
 * serializable and their toJSONObject may only run once; toJSONObject then gives that JSON, or
 * null before render.
 */
public class CrosstabModel implements ResultObject {

	private static final long serialVersionUID = -2903862307425069611L;

	private transient CrosstabDef crosstabDef;
	private transient AggArea aggArea;
	private transient ColHeader colHeader;
	private transient RowHeader rowHeader;
	private transient ColTitle colTitle;
	private transient RowTitle rowTitle;
	private transient AggTitle aggTitle;

	private JSONObject layout;

	public CrosstabModel(WebRptObject template, JSONObject data) {
		this.crosstabDef = new CrosstabDef(template, data);
	}

	public CrosstabDef getCrosstabDef() {
		return crosstabDef;
	}

	public AggArea getAggArea() {
		return aggArea;
	}

	public ColHeader getColHeader() {
		return colHeader;
	}

	public RowHeader getRowHeader() {
		return rowHeader;
	}

	public ColTitle getColTitle() {
		return colTitle;
	}

	public RowTitle getRowTitle() {
		return rowTitle;
	}

	public AggTitle getAggTitle() {
		return aggTitle;
	}

	/**
	 * The aggregate area goes first: the column header widens its leaves to the area's columns.
	 */
	public void render() throws JSONException {
		aggArea = new AggArea(crosstabDef);
		aggArea.render();
		colHeader = new ColHeader(crosstabDef, this);
		colHeader.render();
		rowHeader = new RowHeader(crosstabDef, this);
		rowHeader.render();
		colTitle = new ColTitle(crosstabDef);
		colTitle.render();
		rowTitle = new RowTitle(crosstabDef);
		rowTitle.render();
		aggTitle = new AggTitle(crosstabDef);
		aggTitle.render();

		layout = new JSONObject();
		layout.put("aggArea", aggArea.toJSONObject());
		layout.put("colHeader", colHeader.toJSONObject());
		layout.put("rowHeader", rowHeader.toJSONObject());
		layout.put("colTitle", colTitle.toJSONObject());
		layout.put("rowTitle", rowTitle.toJSONObject());
		layout.put("aggTitle", aggTitle.toJSONObject());
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	public Object toJSONObject() throws JSONException {
		return layout;
	}
}
