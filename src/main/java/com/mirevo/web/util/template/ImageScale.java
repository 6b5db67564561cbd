package com.mirevo.web.util.template;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Makes small copies of images, e.g. previews.
 */
public final class ImageScale {

	/**
	 * Returns a new RGB image of width x height holding the whole source scaled to that size.
	 */
	public BufferedImage imageZoomOut(BufferedImage src, int width, int height) {
		Image scaled = src.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING);
		BufferedImage ret = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = ret.createGraphics();
		try {
			g.drawImage(scaled, 0, 0, null);
		}
		finally {
			g.dispose();
		}
		return ret;
	}
}
