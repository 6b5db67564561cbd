// Stand-in for the report server's image loader: plain replacement, see README.
package jet.util;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * Loads images from bytes and remembers their format: TYPE_GIF, TYPE_JPEG or TYPE_PNG; 0 for an
 * image of unknown format.
 */
public final class ImageLoader {
	public static final int TYPE_GIF = 1;
	public static final int TYPE_JPEG = 2;
	public static final int TYPE_PNG = 3;

	private static final Map<Image, Integer> TYPES = Collections.synchronizedMap(new WeakHashMap<Image, Integer>());

	private ImageLoader() {
	}

	/** the image in the bytes, null when they hold none */
	public static Image loadImage(byte[] data) throws IOException {
		if (data == null)
			return null;
		Image img = ImageIO.read(new ByteArrayInputStream(data));
		if (img != null)
			TYPES.put(img, Integer.valueOf(typeOf(data)));
		return img;
	}

	static int typeOf(byte[] d) {
		if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F')
			return TYPE_GIF;
		if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8)
			return TYPE_JPEG;
		if (d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G')
			return TYPE_PNG;
		return 0;
	}

	public static int getImageType(Image img) {
		Integer t = img == null ? null : TYPES.get(img);
		return t == null ? 0 : t.intValue();
	}
}
