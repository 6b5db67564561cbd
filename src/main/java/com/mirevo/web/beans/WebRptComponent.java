package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

/**
 * The render-side model of one template object (a table, its rows, cells, columns, fields): the
 * template it was read from, the object it belongs to, and its size, border and padding in pixels,
 * all read from the template when the model is built.
 */
public abstract class WebRptComponent implements ResultObject {

	private static final long serialVersionUID = -4113656712309474302L;

	protected WebRptObject template;

	/** what the object is within its parent, e.g. "TableHeader" or "TableGroup" */
	protected String type;

	private WebRptComponent parent;

	private boolean invisible;
	private String className;
	private int width;
	private int height;
	private int borderWidth;
	private int borderHeight;
	private int paddingWidth;
	private int paddingHeight;

	public WebRptComponent(WebRptObject t) {
		this.template = t;
		this.invisible = RenderUtil.getBoolProperty(t, "Invisible");
		this.className = RenderUtil.createStyle(t).optString("className");
		this.width = Unit.convertUnitToPixel(RenderUtil.getIntProperty(t, "Width"));
		this.height = Unit.convertUnitToPixel(RenderUtil.getIntProperty(t, "Height"));
		this.borderWidth = RenderUtil.getBorderWidth(t);
		this.borderHeight = RenderUtil.getBorderHeight(t);
		this.paddingWidth = RenderUtil.getPaddingWidth(t);
		this.paddingHeight = RenderUtil.getPaddingHeight(t);
	}

	public WebRptObject getTemplate() {
		return template;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public WebRptComponent getParent() {
		return parent;
	}

	public void setParent(WebRptComponent parent) {
		this.parent = parent;
	}

	public boolean isInvisible() {
		return invisible;
	}

	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public String getClassName() {
		return className;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public int getBorderHeight() {
		return borderHeight;
	}

	public int getPaddingWidth() {
		return paddingWidth;
	}

	public int getPaddingHeight() {
		return paddingHeight;
	}

	/**
	 * The parent is not written.
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		root.put("instName", template.getInstanceName());
		root.put("type", getType());
		root.put("width", Integer.valueOf(width));
		root.put("height", Integer.valueOf(height));
		root.put("invisible", Boolean.valueOf(isInvisible()));
		root.put("className", className);
		return root;
	}
}
