// Stand-in for the report server's export image engine: plain replacement, see README.
package jet.export.util;

import java.awt.Image;

import guitools.toolkit.Unit;
import jet.datastream.DSPicture;
import jet.datastream.render.Render;

/**
 * Gives the image of a picture or a render for export. A transparent image is kept as PNG (type 3),
 * an opaque one as type 0. Scaled by itself, the image fills the box; otherwise it keeps its own
 * size, placed at the box's origin.
 */
public class ImageEngine {
	public ImageInfo getImage(boolean transparent, boolean scaleBySelf, DSPicture p) {
		Image img = p.getTemplate() == null ? null : p.getTemplate().getImg(p);
		return info(img, transparent, scaleBySelf, 0, 0, p.getWidth(), p.getHeight());
	}

	public ImageInfo getImage(boolean transparent, boolean scaleBySelf, Render r) {
		return info(r.getImage(), transparent, scaleBySelf, r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	private ImageInfo info(Image img, boolean transparent, boolean scaleBySelf, int x, int y, int w, int h) {
		if (img != null && !scaleBySelf && img.getWidth(null) > 0) {
			w = Unit.convertPixelToUnit(img.getWidth(null));
			h = Unit.convertPixelToUnit(img.getHeight(null));
		}
		return new ImageInfo(img, transparent ? 3 : 0, x, y, w, h);
	}
}
