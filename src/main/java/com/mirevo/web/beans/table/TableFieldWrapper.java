/*
 * A serializable output record for a table field, with object type TableField, that holds its
 * sizes, real and display values, type, layout flags, link flag, position and coordinates.
 * toJSONObject writes most of these onto the base JSON; realWidth and realHeight are kept on the
 * object but are not among the keys it adds.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptWrapper;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class TableFieldWrapper extends WebRptWrapper{
	private int realWidth;
	private int realHeight;
	private String fieldType;
	private String real;
	private String disp;
	private boolean wordWrap;
	private boolean autoFit;
	private String blColName;
	private boolean hasLink;
	private String position;
	private int x;
	private int y;
	private int textX;
	private int textY;
	private static final long serialVersionUID = -3651188308775296851L;

	/**
	 * Sets the object type once here, so every instance serializes as TableField unless a caller
	 * changes it.
	 */
	public TableFieldWrapper() {
		super();
		super.setObjectType("TableField");
	}

	public int getRealWidth() {
		return realWidth;
	}

	public void setRealWidth(int realWidth) {
		this.realWidth = realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	public void setRealHeight(int realHeight) {
		this.realHeight = realHeight;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getReal() {
		return real;
	}

	public void setReal(String real) {
		this.real = real;
	}

	public String getDisp() {
		return disp;
	}

	public void setDisp(String disp) {
		this.disp = disp;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public String getBlColName() {
		return blColName;
	}

	public void setBlColName(String blColName) {
		this.blColName = blColName;
	}

	public boolean isHasLink() {
		return hasLink;
	}

	public void setHasLink(boolean hasLink) {
		this.hasLink = hasLink;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
	
	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getTextX() {
		return textX;
	}

	public void setTextX(int textX) {
		this.textX = textX;
	}

	public int getTextY() {
		return textY;
	}

	public void setTextY(int textY) {
		this.textY = textY;
	}

	/**
	 * Some key names differ from the field names: autoFit goes out as "autofit" and wordWrap as
	 * "wordwrap", so readers of the JSON must use the lowercase keys.
	 */
	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject root=(JSONObject)super.toJSONObject();
		root.put("real", this.real);
		root.put("disp", this.disp);
		root.put("fieldType", this.fieldType);
		root.put("autofit", this.autoFit);
		root.put("wordwrap", this.wordWrap);
		root.put("blColName", this.blColName);
		root.put("hasLink", this.hasLink); 
		root.put("position", this.position);
		
		// The coordinates are copied as they were set, and they come out as 0 when never set,
		// since int fields default to 0.
		root.put("x", this.x);
		root.put("y", this.y);
		root.put("textX", this.textX);
		root.put("textY", this.textY);
		return root;
	}
	
}
