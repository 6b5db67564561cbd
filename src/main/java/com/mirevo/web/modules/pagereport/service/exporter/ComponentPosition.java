/*
 * Immutable pixel rectangle; a moved or resized component needs a new instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * A place and size in pixels.
 */
public class ComponentPosition {
	private final int top;
	private final int left;
	private final int width;
	private final int height;

	/**
	 * Top comes before left here, the reverse of the x, y order of RenderBuffer.appendR.
	 */
	public ComponentPosition(int top, int left, int width, int height) {
		this.top = top;
		this.left = left;
		this.width = width;
		this.height = height;
	}

	public int getTop() { return top; }

	public int getLeft() { return left; }

	public int getWidth() { return width; }

	public int getHeight() { return height; }
}
