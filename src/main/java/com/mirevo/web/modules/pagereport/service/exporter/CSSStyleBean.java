/*
 * Holds a text box's place, size, stacking order, colors and font size as strings for its
 * template. Every value starts as an empty string, so an unset style reads as "" rather than null.
 * ParagraphTextBean extends it to place single words.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * Style values of a paragraph text box as its template reads them.
 */
public class CSSStyleBean {
	/**
	 * Left, top, width and height are kept exactly as given, so any unit must already be part of
	 * the string.
	 */
	private String left = "";
	private String top = "";
	private String width = "";
	private String height = "";
	/**
	 * Kept as a string, unlike Component's int z-index, so the caller turns the number into text.
	 */
	private String zIndex = "";
	private String color = "";
	private String backgroundColor = "";
	private String fontSize = "";

	public String getLeft() { return left; }
	public void setLeft(String left) { this.left = left; }

	public String getTop() { return top; }
	public void setTop(String top) { this.top = top; }

	public String getWidth() { return width; }
	public void setWidth(String width) { this.width = width; }

	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }

	public String getZIndex() { return zIndex; }
	public void setZIndex(String zIndex) { this.zIndex = zIndex; }

	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }

	public String getBackgroundColor() { return backgroundColor; }
	public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }

	/**
	 * In pixels, without the unit.
	 */
	public String getFontSize() { return fontSize; }
	public void setFontSize(String fontSize) { this.fontSize = fontSize; }
}
