// Stand-in for the report server's image info: plain replacement, see README.
package jet.export.util;

import java.awt.Image;

/** An image made ready for export: the image, its type (3 PNG, 0 other) and its box in report units. */
public class ImageInfo {
	protected Image image;
	protected int type;
	protected int x, y, width, height;

	public ImageInfo(Image image, int type, int x, int y, int width, int height) {
		this.image = image;
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Image getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
