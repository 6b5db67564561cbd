/*
 * Holds the layout properties of one report element, such as its names, object type, style,
 * visibility, class name, and outer size with border and padding amounts, and turns a subset of
 * them into a JSON object. Callers fill it through the setters, and toJSONObject then reads the
 * fields directly. The display name and id are kept on the object but are not written to that
 * JSON.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class WebRptWrapper implements ResultObject {

	/**
	 * String constants naming kinds of report objects; this class never compares against them
	 * itself. OBJECT_TYPE_CC carries the same value as OBJECT_TYPE_COLUMN, so a value check cannot
	 * tell those two apart.
	 */
	public static final String OBJECT_TYPE_TH = "TableHeader";
	public static final String OBJECT_TYPE_TF = "TableFooter";
	public static final String OBJECT_TYPE_GH = "GroupHeader";
	public static final String OBJECT_TYPE_GF = "GroupFooter";
	public static final String OBJECT_TYPE_TD = "TableDetail";
	public static final String OBJECT_TYPE_CELL = "TableCell";
	public static final String OBJECT_TYPE_FIELD = "TableField";
	public static final String OBJECT_TYPE_TEXT_NODE = "TextNode";

	public static final String OBJECT_TYPE_COLUMN = "TableColumn";
	public static final String OBJECT_TYPE_GROUP = "TableGroup";

	public static final String OBJECT_TYPE_SC = "SummaryColumn";
	public static final String OBJECT_TYPE_DC = "DetailColumn";
	public static final String OBJECT_TYPE_GC = "GroupColumn";
	public static final String OBJECT_TYPE_CC = "TableColumn";

	/**
	 * Names for kinds of fields, kept alongside the object kinds; nothing in this class reads
	 * them.
	 */
	public static final String FIELD_TYPE_LABEL = "TextField";
	public static final String FIELD_TYPE_DBFIELD = "DetailField";
	public static final String FIELD_TYPE_SUMMARY_FIELD = "SummaryField";
	public static final String FIELD_TYPE_GROUP_NAME = "GroupName";
	public static final String FIELD_TYPE_SYS_FIELD = "SystemField";
	public static final String FIELD_TYPE_PARAM_FIELD = "ParameterField";

	private static final long serialVersionUID = 8545775111741026319L;

	private String instanceName;

	private String dispName;

	private String objectType;

	/**
	 * Each new instance draws a fresh id from Tools.getUniqueID at construction; setId can replace
	 * it, and toJSONObject does not write it.
	 */
	private ID id = Tools.getUniqueID();

	private ConditionStyle style;
	
	private boolean invisible;
	
	private String className;
	
	/**
	 * Width and height are the outer size: toJSONObject subtracts the matching padding and border
	 * from them, while the getters return them unchanged.
	 */
	private int width;
	private int height;
	private int borderWidth;
	private int borderHeight;
	private int paddingWidth;
	private int paddingHeight;
	

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getDispName() {
		return dispName;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public ConditionStyle getStyle() {
		return style;
	}

	public void setStyle(ConditionStyle style) {
		this.style = style;
	}

	public ID getId() {
		return this.id;
	}
	
	public void setId(ID id) {
		this.id = id;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public int getBorderHeight() {
		return borderHeight;
	}

	public void setBorderHeight(int borderHeight) {
		this.borderHeight = borderHeight;
	}

	public int getPaddingWidth() {
		return paddingWidth;
	}

	public void setPaddingWidth(int paddingWidth) {
		this.paddingWidth = paddingWidth;
	}

	public int getPaddingHeight() {
		return paddingHeight;
	}

	public void setPaddingHeight(int paddingHeight) {
		this.paddingHeight = paddingHeight;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
	public boolean isInvisible() {
		return invisible;
	}

	public void setInvisible(boolean invisible) {
		// The flag is copied as is into the "invisible" key of the JSON output.
		this.invisible = invisible;
	}

	/**
	 * Writes the inner size, the stored width and height less padding and border; the stored
	 * size itself is left as it is.
	 */
	public Object toJSONObject() throws JSONException {
		
		// Example: width 100, padding 10, border 2 gives 88, on every call. If the result is 0
		// or less, as with width 10, padding 8 and border 4, the stored width is written.
		int _w = (getWidth() - paddingWidth - borderWidth);
		if (_w <= 0) {
			_w = width;
		}
		int _h = (getHeight() - paddingHeight - borderHeight);
		if (_h <= 0) {
			_h = height;
		}
		
		JSONObject root = new JSONObject();
		root.put("instName", instanceName);
		root.put("objType", objectType);
		root.put("width", _w);
		root.put("height", _h);
		root.put("invisible", invisible);
		root.put("className", className);
		// The style key is left out entirely when no style is set, so readers must treat a missing
		// key as no style.
		if (style != null) {
			root.put("style", style);
		}
		
		return root;
	}
	
	/**
	 * Returns the runtime class name, so a subclass reports its own name rather than this class's.
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}

}
