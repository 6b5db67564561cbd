/*
 * Defines one cell of a tabular layout grid: its id, column and row position, spans, size,
 * alignment, the component it holds and an instance name. Three public constructors cover
 * different amounts of detail, and a private no-argument one lets parse set the fields straight
 * from a JSON object whose keys are the string constants below; toJSONObject writes the same keys
 * back. Extra attributes may be kept in the protected attrs table, which the JSON methods here do
 * not touch.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Properties;

public class TabularCellDef implements ResultObject {

	/**
	 * JSON key names shared by toJSONObject and parse.
	 */
	public final static transient String COLUMN_INDEX = "colIndex"; //$NON-NLS-1$

	public final static transient String ROW_INDEX = "rowIndex"; //$NON-NLS-1$

	public final static transient String COLUMN_SPAN = "colSpan"; //$NON-NLS-1$

	public final static transient String ROW_SPAN = "rowSpan"; //$NON-NLS-1$

	public final static transient String WIDTH = "width"; //$NON-NLS-1$

	public final static transient String HEIGHT = "height"; //$NON-NLS-1$
	
	public final static transient String ALIGNMENT = "alignment"; //$NON-NLS-1$

	public final static transient String COMPONENT = "component"; //$NON-NLS-1$
	
	public final static transient String CELLID = "id"; //$NON-NLS-1$
	
	public final static transient String INSTANCENAME = "instance"; //$NON-NLS-1$
	
	// The cell's alignment.
	public final static transient int LEFT = 0;
	
	public final static transient int RIGHT = 1;
	
	public final static transient int CENTER = 2;
	
	protected Properties attrs = new Properties();

	private int cellId;
	
	private int colIndex;

	private int rowIndex;

	private int colSpan;

	private int rowSpan;

	private double width;

	private double height;

	private int align = LEFT;

	private String comp;
	
	private String instance;

	private static final long serialVersionUID = 2216281388818816224L;

	/**
	 * Sets id, position, size and spans only; alignment keeps its LEFT default and component and
	 * instance stay null, so toJSONObject omits them.
	 */
	public TabularCellDef(int cellId, int colIndex, int rowIndex, double percentW, double percentH, int colSpan, int rowSpan) {
		this.cellId = cellId;
		this.colIndex = colIndex;
		this.rowIndex = rowIndex;
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
		this.width = percentW;
		this.height = percentH;
	}
	
	/**
	 * Leaves cellId at 0 and routes the component through setComponent, so a null component is
	 * stored as an empty string.
	 */
	public TabularCellDef(int colIndex, int rowIndex, double percentW, double percentH,
			int colSpan, int rowSpan, int alignment, String component) {
		this.colIndex = colIndex;
		this.rowIndex = rowIndex;
		this.width = percentW;
		this.height = percentH;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.align = alignment;

		setComponent(component);
	}

	/**
	 * Shorthand for a single-row, single-column cell aligned LEFT with an empty component.
	 */
	public TabularCellDef(int colIndex, int rowIndex, double percentW, double percentH) {
		this(colIndex, rowIndex, percentW, percentH, 1, 1, LEFT, "");
	}

	private TabularCellDef() {
	}

	public int getColIndex() {
		return colIndex;
	}

	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getAlignment() {
		return align;
	}

	public void setAlignment(int alignment) {
		this.align = alignment;
	}

	public String getComponent() {
		return comp;
	}

	public void setComponent(String component) {
		this.comp = component == null ? "" : component;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
		}

		return getClass().getName() + '@' + Integer.toHexString(hashCode());
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();

		root.put(CELLID, cellId);
		root.put(COLUMN_INDEX, colIndex);
		root.put(ROW_INDEX, rowIndex);
		root.put(COLUMN_SPAN, colSpan);
		root.put(ROW_SPAN, rowSpan);
		root.put(WIDTH, width);
		root.put(HEIGHT, height);
		
		// An alignment of -1 is left out of the JSON; parse then reads the missing key back as
		// LEFT.
		if (align != -1) {
			root.put(ALIGNMENT, align);
		}

		// comp is null only when built by the first constructor or parsed without a component key;
		// setComponent turns null into an empty string.
		if (comp != null) {
			root.put(COMPONENT, comp);
		}
		
		if (instance != null) {
			root.put(INSTANCENAME, instance);
		}

		return root;
	}
	
	public static TabularCellDef parse(String jsonDefStr) throws JSONException {
		return parse(new JSONObject(jsonDefStr));
	}

	/**
	 * Unlike the String overload it declares no JSONException, and a null argument returns null.
	 * cellId defaults to -1 and alignment to LEFT when absent, while the other numeric keys take
	 * the JSON library's own defaults.
	 */
	public static TabularCellDef parse(JSONObject o) {
		TabularCellDef def = null;

		if (o instanceof JSONObject) {
			def = new TabularCellDef();
			
			def.cellId = o.optInt(CELLID, -1);
			def.colIndex = o.optInt(COLUMN_INDEX);
			def.rowIndex = o.optInt(ROW_INDEX);
			def.colSpan = o.optInt(COLUMN_SPAN);
			def.rowSpan = o.optInt(ROW_SPAN);
			def.width = o.optDouble(WIDTH);
			def.height = o.optDouble(HEIGHT);
			def.align = o.optInt(ALIGNMENT, LEFT);
			def.comp = o.optString(COMPONENT, null);
			def.instance = o.optString(INSTANCENAME, null);
		}

		return def;
	}
	
	public String getInstanceName() {
		return instance;
	}

	public void setInstanceName(String instanceName) {
		this.instance = instanceName;
	}

	@Override
	public String getObjectClass() {
		return getClass().getName();
	}

}
