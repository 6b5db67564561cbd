/*
 * Holds the style values a conditional format picked for one field, as
 * AbstractField.renderCondition fills them from a field's condition values, and writes only the
 * set ones to JSON for the client. It is a plain mutable bean with no checks on its values; null
 * strings, a font size of zero or less and false flags count as unset, while borderWidth is
 * written in every case.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * The style a conditional format gives a rendered field: colors, font and borders. Only what was
 * set is written to JSON; colors are CSS colors ("#rrggbb"), borders CSS border styles.
 */
public class ConditionStyle implements ResultObject {

	private static final long serialVersionUID = 4716310472925623301L;

	private String bgColor;
	private String fontColor;
	private String fontFamily;
	/**
	 * AbstractField.getFont uses the conditional font only when this is positive and a font family
	 * is set; otherwise it falls back to the template's font.
	 */
	private int fontSize;
	private boolean italic;
	private boolean bold;
	private boolean underline;
	/**
	 * AbstractField sets this from the template's BorderWidth, converted to pixels, before it
	 * applies any condition value.
	 */
	private int borderWidth;
	/**
	 * Each border side holds what RenderUtil.getConditonFormatBorder returns for the condition's
	 * integer code; null leaves that side out of the JSON.
	 */
	private String borderTop;
	private String borderBottom;
	private String borderLeft;
	private String borderRight;

	public String getBgColor() { return bgColor; }
	public void setBgColor(String bgColor) { this.bgColor = bgColor; }

	public String getFontColor() { return fontColor; }
	public void setFontColor(String fontColor) { this.fontColor = fontColor; }

	public String getFontFamily() { return fontFamily; }
	public void setFontFamily(String fontFamily) { this.fontFamily = fontFamily; }

	public int getFontSize() { return fontSize; }
	public void setFontSize(int fontSize) { this.fontSize = fontSize; }

	public boolean isItalic() { return italic; }
	public void setItalic(boolean italic) { this.italic = italic; }

	public boolean isBold() { return bold; }
	public void setBold(boolean bold) { this.bold = bold; }

	public boolean isUnderline() { return underline; }
	public void setUnderline(boolean underline) { this.underline = underline; }

	/**
	 * In pixels, for every side that has a border.
	 */
	public int getBorderWidth() { return borderWidth; }
	public void setBorderWidth(int borderWidth) { this.borderWidth = borderWidth; }

	public String getBorderTop() { return borderTop; }
	public void setBorderTop(String borderTop) { this.borderTop = borderTop; }

	public String getBorderBottom() { return borderBottom; }
	public void setBorderBottom(String borderBottom) { this.borderBottom = borderBottom; }

	public String getBorderLeft() { return borderLeft; }
	public void setBorderLeft(String borderLeft) { this.borderLeft = borderLeft; }

	public String getBorderRight() { return borderRight; }
	public void setBorderRight(String borderRight) { this.borderRight = borderRight; }

	public String getObjectClass() {
		return this.getClass().getName();
	}

	/**
	 * Strings are written when set, the font size when positive, the flags when true.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		if (bgColor != null) root.put("bgColor", bgColor);
		if (fontColor != null) root.put("fontColor", fontColor);
		if (fontFamily != null) root.put("fontFamily", fontFamily);
		if (fontSize > 0) root.put("fontSize", Integer.valueOf(fontSize));
		if (italic) root.put("italic", Boolean.TRUE);
		if (bold) root.put("bold", Boolean.TRUE);
		if (underline) root.put("underline", Boolean.TRUE);
		// Unlike the other fields, borderWidth is written even when it is 0, so the client always
		// receives a width to pair with the side styles.
		root.put("borderWidth", Integer.valueOf(borderWidth));
		if (borderTop != null) root.put("borderTop", borderTop);
		if (borderBottom != null) root.put("borderBottom", borderBottom);
		if (borderLeft != null) root.put("borderLeft", borderLeft);
		if (borderRight != null) root.put("borderRight", borderRight);
		return root;
	}

	/**
	 * Gives the JSON text; for example, bold with font color "#ff0000" and border width 1 gives
	 * the keys fontColor, bold and borderWidth, in whatever order JSONObject keeps them.
	 */
	public String toString() {
		return toJSONObject().toString();
	}
}
