/*
 * Models one template row of a table and places its cells into the per-row cell arrays that
 * TableObject prepares. buildCells must run only after every row of the table has its array, since
 * a cell may land in another row's array.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.List;

public class TableRowObject extends WebRptComponent {
	private TableObject table;
	private int yIndex; // index of this row among the table rows

	private boolean wordWrap;
	private boolean invisible;
	private TableCellObject[] cells;
	private boolean hasLinkField;

	private static final long serialVersionUID = 1010545465575872961L;

	public TableRowObject(WebRptObject template, TableObject table) {
		super(template);

		this.table = table;

		this.invisible = RenderUtil.getBoolProperty(template, "Invisible");
	}

	/**
	 * Build the row cells, containing the cell data
	 */
	public void buildCells() {
		TableCellObject cell;
		List<WebRptObject> children = this.template.getChildren();
		int size = children.size();

		for (int i = 0; i < size; i++) {
			cell = new TableCellObject(children.get(i), this.table);
			cell.setParent(this);
			// The target array is chosen by the cell's own yIndex, not by this row; the cell's
			// xIndex indexes both that array and the table's column list.
			TableCellObject[] row = table.getTableRows().get(cell.getyIndex()).getCells();
			row[cell.getxIndex()] = cell;
			// Each cell gets this row's visibility and its column's visibility.
			cell.setrInvisible(invisible);
			cell.setcInvisible(table.getTableCols().get(cell.getxIndex()).isInVisible());
		}

		// hasLinkField becomes true once any field of a non-null cell in this row's array has a
		// link and is not cleared here; slots not yet filled at this point are skipped.
		checkLinkFields();
	}

	public TableObject getTable() {
		return table;
	}

	public void setTable(TableObject table) {
		this.table = table;
	}

	@Override
	public boolean isInvisible() {
		return invisible;
	}

	@Override
	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public TableCellObject[] getCells() {
		return cells;
	}

	public void setCells(TableCellObject[] cells) {
		this.cells = cells;
	}

	public int getyIndex() {
		return yIndex;
	}

	public void setyIndex(int yIndex) {
		this.yIndex = yIndex;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public boolean hasLinkFields() {
		return hasLinkField;
	}

	private void checkLinkFields() {
		for (TableCellObject cell : cells) {
			if (cell != null) {
				List<TableFieldObject> fields = cell.getFields();
				for (TableFieldObject field : fields) {
					if (field.isHasLink())
						hasLinkField = true;
				}
			}
		}
	}

	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject root = (JSONObject) super.toJSONObject();
		root.put("cells", JSONArray.arrayToJSONArray(cells));
		return root;
	}

	@Override
	public String getObjectClass() {
		return null;
	}

}
