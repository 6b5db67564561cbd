// Stand-in for the report server's image encoder: plain replacement, see README.
package jet.export.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Encodes an image to PNG, GIF or JPEG bytes with ImageIO. */
public class ImageEncoder {
	public byte[] renderImageToPNG(Image img) throws IOException {
		return encode(img, "png", BufferedImage.TYPE_INT_ARGB);
	}

	public byte[] renderImageToGif(Image img) throws IOException {
		return encode(img, "gif", BufferedImage.TYPE_INT_ARGB);
	}

	public byte[] renderImageToJpeg(Image img) throws IOException {
		return encode(img, "jpg", BufferedImage.TYPE_INT_RGB);
	}

	private byte[] encode(Image img, String format, int type) throws IOException {
		BufferedImage bi = new BufferedImage(Math.max(1, img.getWidth(null)), Math.max(1, img.getHeight(null)), type);
		Graphics2D g = bi.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(bi, format, out))
			throw new IOException("no writer for " + format);
		return out.toByteArray();
	}
}
