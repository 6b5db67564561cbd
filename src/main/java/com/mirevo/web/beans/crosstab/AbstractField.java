package com.mirevo.web.beans.crosstab;

import com.mirevo.web.beans.ConditionStyle;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.Iterator;

/**
 * One field placed in a crosstab layout cell, sized from its template. render reads the size in
 * pixels from the template's Width and Height, applies the conditional format values, then widens
 * an AutoFit field to its text and heightens a WordWrap field to its wrapped lines. A field
 * without a template keeps size 0.
 */
public abstract class AbstractField {

	/** template property names in the order ConditionStyle takes them */
	public static final String[] CF_PROPS = { "Background", "Foreground", "FontFace", "FontSize", "Italic",
			"Bold", "Underline", "TopLine", "BottomLine", "LeftLine", "RightLine" };

	protected WebRptObject template;
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected String text;
	protected String value;
	protected JSONObject condition;
	protected ConditionStyle conditionStyle;

	public AbstractField(WebRptObject templete) {
		this.template = templete;
	}

	public WebRptObject getTemplate() {
		return template;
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The conditional format values of the field's data, by the name of the column that computes
	 * them.
	 */
	public void setCondition(JSONObject condition) {
		this.condition = condition;
	}

	public ConditionStyle getConditionStyle() {
		return conditionStyle;
	}

	public void render() {
		if (template == null)
			return;
		width = Unit.convertUnitToPixel(RenderUtil.getIntProperty(template, "Width"));
		height = Unit.convertUnitToPixel(RenderUtil.getIntProperty(template, "Height"));
		renderCondition();

		Font f = getFont();
		if (f == null)
			return;
		int padW = RenderUtil.getPaddingWidth(template) + RenderUtil.getBorderWidth(template);
		int padH = RenderUtil.getPaddingHeight(template) + RenderUtil.getBorderHeight(template);
		if (RenderUtil.getBoolProperty(template, "AutoFit"))
			width = Math.max(width, RenderUtil.getCharWidth(text, f) + padW);
		if (RenderUtil.getBoolProperty(template, "WordWrap"))
			height = Math.max(height, RenderUtil.getCharHeight(text, f, width - padW) + padH);
	}

	/**
	 * The conditional font if one was set, else the template's; null when neither names a font.
	 */
	private Font getFont() {
		if (conditionStyle != null && conditionStyle.getFontFamily() != null && conditionStyle.getFontSize() > 0)
			return RenderUtil.getFont(conditionStyle);
		if (RenderUtil.getStringProperty(template, "FontFace") == null)
			return null;
		return RenderUtil.getFont(template);
	}

	/**
	 * Like a table field: only a template with a conditional format list takes the values, each
	 * going to the style property whose "r" names its column.
	 */
	private void renderCondition() {
		conditionStyle = null;
		String list = RenderUtil.getStringProperty(template, "ConditionalFormatList");
		if (condition == null || condition.length() == 0 || list == null || list.length() == 0)
			return;

		ConditionStyle style = new ConditionStyle();
		style.setBorderWidth(Unit.convertUnitToPixel(RenderUtil.getIntProperty(template, "BorderWidth")));
		for (Iterator<String> it = condition.keys(); it.hasNext();) {
			String col = it.next();
			Object v = condition.opt(col);
			if (v == null)
				continue;
			String val = v.toString();
			for (int i = 0; i < CF_PROPS.length; i++) {
				if (col.equalsIgnoreCase(RenderUtil.getStringProperty(template, CF_PROPS[i], "r"))) {
					applyCondition(style, i, val);
					break;
				}
			}
		}
		conditionStyle = style;
	}

	private static void applyCondition(ConditionStyle style, int prop, String val) {
		switch (prop) {
		case 0:
			style.setBgColor(RenderUtil.getColor(val));
			break;
		case 1:
			style.setFontColor(RenderUtil.getColor(val));
			break;
		case 2:
			style.setFontFamily(val);
			break;
		case 3:
			style.setFontSize(Integer.parseInt(val));
			break;
		case 4:
			style.setItalic(Boolean.parseBoolean(val));
			break;
		case 5:
			style.setBold(Boolean.parseBoolean(val));
			break;
		case 6:
			style.setUnderline(Boolean.parseBoolean(val));
			break;
		case 7:
			style.setBorderTop(RenderUtil.getConditonFormatBorder(Integer.parseInt(val)));
			break;
		case 8:
			style.setBorderBottom(RenderUtil.getConditonFormatBorder(Integer.parseInt(val)));
			break;
		case 9:
			style.setBorderLeft(RenderUtil.getConditonFormatBorder(Integer.parseInt(val)));
			break;
		default:
			style.setBorderRight(RenderUtil.getConditonFormatBorder(Integer.parseInt(val)));
		}
	}

	/**
	 * "c" is written only when a conditional style exists.
	 */
	public JSONObject toJSONObject() {
		JSONObject result = new JSONObject();
		result.put("x", this.x);
		result.put("y", this.y);
		result.put("width", this.width);
		result.put("height", this.height);
		result.put("text", this.text);
		result.put("value", this.value);
		if (conditionStyle != null)
			result.put("c", conditionStyle.toJSONObject());
		return result;
	}
}
