/*
 * Plain holder of one image-map area's attributes as strings, each set and read through its own
 * accessor pair; every field starts non-null, so an attribute left unset reads as an empty string.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * The attributes of one area of an image map.
 */
public class AreaAttrBean {
	/**
	 * An area whose shape is never set is a rectangle; this is the only field that starts with a
	 * non-empty value.
	 */
	private String shape = "rect";
	private String coords = "";
	private String title = "";
	private String href = "";
	private String target = "";
	private String onClick = "";

	public String getShape() { return shape; }
	public void setShape(String shape) { this.shape = shape; }

	public String getCoords() { return coords; }
	public void setCoords(String coords) { this.coords = coords; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getHref() { return href; }
	public void setHref(String href) { this.href = href; }

	public String getTarget() { return target; }
	public void setTarget(String target) { this.target = target; }

	public String getOnClick() { return onClick; }
	public void setOnClick(String onClick) { this.onClick = onClick; }
}
