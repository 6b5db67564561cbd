// Stand-in for the report server's image map painter: plain replacement, see README.
package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import guitools.toolkit.Unit;
import jet.datastream.DSArea;
import jet.datastream.DSMap;

/** Draws a map's areas (polygons, in pixels) on an image of the map's size. */
public class JReportMap {
	public Image getMapImage(DSMap map) {
		int w = Math.max(1, Unit.convertUnitToPixel(map.getWidth())), h = Math.max(1, Unit.convertUnitToPixel(map.getHeight()));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.gray);
		for (Object o : map.getChildren()) {
			if (!(o instanceof DSArea))
				continue;
			DSArea a = (DSArea) o;
			if (a.getPolygon() != null)
				draw(g, a.getPolygon());
			if (a.getGroupPolygon() != null)
				for (int[][] p : a.getGroupPolygon())
					draw(g, p);
		}
		g.dispose();
		return img;
	}

	/** points as {xs, ys} */
	private static void draw(Graphics2D g, int[][] p) {
		if (p.length >= 2 && p[0].length == p[1].length)
			g.drawPolygon(p[0], p[1], p[0].length);
	}
}
