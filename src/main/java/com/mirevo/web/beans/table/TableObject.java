/*
 * Builds the server-side model of a report table from its template: init sorts the template's
 * children into header, detail and footer rows, one group object and the grid's columns, then
 * fills each row's cell array. Rows keep their template order in tableRows, and each row's yIndex
 * is its position there, while detail rows are also kept in tableDetails. Cell arrays are sized by
 * the column count, so the columns must all be read before any cell is placed. When the CDN sizes
 * are enabled they override the client width and height passed in later.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.List;

public class TableObject extends WebRptComponent {
	/**
	 * Fixed width in pixels, converted from template units only when the template's CDNUsed flag
	 * is true; otherwise 0, which lets setClientWidth keep the client's value.
	 */
	private int CDNWidth;
	private int CDNHeight;

	private int clientWidth; // the table client width
	private int clientHeight = -1; // the table client Height, -1 until the client gives one

	/**
	 * Set once any detail row whose Invisible property is false is found; TablePageInfo uses it to
	 * choose between paging by detail rows and paging by groups.
	 */
	private boolean hasVisibleDetail;
	private List<TableRowObject> tableRows; // the orignal rows in template
	private List<TableRowObject> tableHeaders;
	private List<TableRowObject> tableFooters;
	private List<TableRowObject> tableDetails;
	private TableGroupObject tableGroup;
	private List<TableColumnObject> tableCols;

	private static final long serialVersionUID = 7474674065727760426L;

	public TableObject(WebRptObject template) {
		super(template);
		init();
	}

	private void init() {
		tableCols = new ArrayList<TableColumnObject>();
		tableDetails = new ArrayList<TableRowObject>();
		tableFooters = new ArrayList<TableRowObject>();
		tableHeaders = new ArrayList<TableRowObject>();
		tableRows = new ArrayList<TableRowObject>();
		List<WebRptObject> children = template.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			WebRptObject child = children.get(i);
			String objType = child.getObjectType();
			TableRowObject row;
			if (objType.equals("jet.report.table.JetRptTableHeader")) {
				row = new TableRowObject(child, this);
				row.setParent(this);
				row.setType("TableHeader");
				this.tableHeaders.add(row);
				this.addRow(row);
			} else if (objType.equals("jet.report.table.JetRptTableDetail")) {
				row = new TableRowObject(child, this);
				row.setParent(this);
				row.setType("TableDetail");
				this.addRow(row);

				boolean invisible = RenderUtil.getBoolProperty(child, "Invisible");
				if (!invisible)
					this.hasVisibleDetail = true;
			} else if (objType.equals("jet.report.table.JetRptTableFooter")) {
				row = new TableRowObject(child, this);
				row.setParent(this);
				row.setType("TableFooter");
				this.tableFooters.add(row);
				this.addRow(row);
			} else if (objType.equals("jet.report.table.JetRptTableGroup")) {
				this.tableGroup = new TableGroupObject(child, this);
			} else if (objType.equals("jet.report.table.JetRptTableGrid")) {
				// The grid's columns are read from its second child (index 1), and each child
				// there becomes one TableColumnObject.
				WebRptObject colGroup = (WebRptObject) child.getChildren().get(1);
				List<WebRptObject> cols = colGroup.getChildren();
				int len = cols.size();
				for (int j = 0; j < len; j++) {
					tableCols.add(new TableColumnObject(cols.get(j), this));
				}
			}
		}

		boolean CNDUsed = RenderUtil.getBoolProperty(template, "CDNUsed");
		if (CNDUsed) {
			this.CDNHeight = Unit.convertUnitToPixel(RenderUtil.getIntProperty(template, "CDNHeight"));
			this.CDNWidth = Unit.convertUnitToPixel(RenderUtil.getIntProperty(template, "CDNWidth"));
		}

		initCells();
	}

	private void initCells() {
		// The two passes must stay separate: buildCells puts each cell into the array of the row
		// named by the cell's yIndex, which may be a later row, so every row needs its array
		// before any row builds. Example: if row 0 holds a cell with yIndex 2, row 2's array must
		// already exist.
		int size = tableRows.size();
		for (int i = 0; i < size; i++) {
			TableRowObject row = tableRows.get(i);
			row.setCells(getEmptyRow());
		}

		size = tableRows.size();
		for (int i = 0; i < size; i++) {
			TableRowObject row = tableRows.get(i);
			row.buildCells();
		}
	}

	private TableCellObject[] getEmptyRow() {
		return new TableCellObject[tableCols.size()];
	}

	/**
	 * yIndex is set to the list size before appending, so it matches the row's index as long as
	 * rows are only added here; rows typed TableDetail also go into tableDetails.
	 */
	public void addRow(TableRowObject row) {
		row.setyIndex(tableRows.size());
		tableRows.add(row);
		if (row.getType().equals("TableDetail")) {
			this.tableDetails.add(row);
		}
	}

	public boolean hasVisibleDetail() {
		return hasVisibleDetail;
	}

	public void setHasVisibleDetail(boolean hasVisibleDetail) {
		this.hasVisibleDetail = hasVisibleDetail;
	}

	public List<TableRowObject> getTableRows() {
		return tableRows;
	}

	public void setTableRows(List<TableRowObject> tableRows) {
		this.tableRows = tableRows;
	}

	public List<TableRowObject> getTableHeaders() {
		return tableHeaders;
	}

	public void setTableHeaders(List<TableRowObject> tableHeaders) {
		this.tableHeaders = tableHeaders;
	}

	public List<TableRowObject> getTableFooters() {
		return tableFooters;
	}

	public void setTableFooters(List<TableRowObject> tableFooters) {
		this.tableFooters = tableFooters;
	}

	public List<TableRowObject> getTableDetails() {
		return tableDetails;
	}

	public void setTableDetails(List<TableRowObject> tableDetails) {
		this.tableDetails = tableDetails;
	}

	public TableGroupObject getTableGroup() {
		return tableGroup;
	}

	public void setTableGroup(TableGroupObject tableGroup) {
		this.tableGroup = tableGroup;
	}

	public List<TableColumnObject> getTableCols() {
		return tableCols;
	}

	public void setTableCols(List<TableColumnObject> tableCols) {
		this.tableCols = tableCols;
	}

	public int getCDNWidth() {
		return CDNWidth;
	}

	public void setCDNWidth(int CDNWidth) {
		this.CDNWidth = CDNWidth;
	}

	public int getCDNHeight() {
		return CDNHeight;
	}

	public void setCDNHeight(int CDNHeight) {
		this.CDNHeight = CDNHeight;
	}

	public int getClientWidth() {
		return clientWidth;
	}

	public void setClientWidth(int clientWidth) {
		// A positive CDN width wins; e.g. with CDNWidth 300, setClientWidth(800) stores 300, and
		// with CDNWidth 0 it stores 800.
		if (CDNWidth > 0)
			this.clientWidth = CDNWidth;
		else
			this.clientWidth = clientWidth;
	}

	public int getClientHeight() {
		return clientHeight;
	}

	public void setClientHeight(int clientHeight) {
		// Same rule as the width; TablePageInfo reads this height to work out the page size, so it
		// should be set before paging starts or is reset.
		if (CDNHeight > 0)
			this.clientHeight = CDNHeight;
		else
			this.clientHeight = clientHeight;
	}

	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject root = (JSONObject) super.toJSONObject();
		// Only the typed lists are written, not tableRows itself, and the group is added only when
		// the template had one.
		root.put("tableCols", JSONArray.listToJSONArray(tableCols));
		root.put("tableDetails", JSONArray.listToJSONArray(tableDetails));
		root.put("tableFooters", JSONArray.listToJSONArray(tableFooters));
		root.put("tableHeaders", JSONArray.listToJSONArray(tableHeaders));
		if (tableGroup != null)
			root.put("tableGroup", tableGroup.toJSONObject());

		return root;
	}

	@Override
	public String getObjectClass() {
		return null;
	}

}
