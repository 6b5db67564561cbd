package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * Fixed names of the export.
 */
public final class ExportConstant {
	/**
	 * HTML area shapes by a map area's shape type: 1 rectangle, 2 circle, 3 polygon, 4 group of
	 * polygons.
	 */
	public static final String[] SHAPETYPES = { "default", "rect", "circle", "poly", "poly" };

	/**
	 * The event handler properties a component may carry.
	 */
	public static final String[] EVENTS = { "onclick", "onfocus", "onblur", "ondblclick", "onmousedown", "onmouseup",
			"onmouseover", "onmousemove", "onmouseout", "onkeypress", "onkeydown", "onkeyup", "onchange" };
}
