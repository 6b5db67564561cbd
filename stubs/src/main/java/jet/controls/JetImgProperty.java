// Stand-in for the report server's image property: plain replacement, see README.
package jet.controls;

import java.awt.Image;

/**
 * Names an image (get()); getObject() is the image loaded for it, if any, and its format
 * (jet.util.ImageLoader types); embedded bytes are kept when the image travels with the report.
 */
public class JetImgProperty extends JetString {
	private Image image;
	private int imageType;
	private byte[] embedImage;

	public JetImgProperty() {
	}

	public JetImgProperty(JetObject owner, String name) {
		super(owner, name);
	}

	public Object getObject() {
		return image;
	}

	/** the picture's name; the loaded image is getObject() */
	public Object getValue() {
		return get();
	}

	public int getPropType() {
		return TYPE_IMAGE;
	}

	public void setImage(Image img, int type) {
		image = img;
		imageType = type;
	}

	public int getImageType() {
		return imageType;
	}

	public byte[] getEmbedImage() {
		return embedImage;
	}

	public void setEmbedImage(byte[] data) {
		embedImage = data;
	}

	protected void copyFrom(JetProperty p) {
		super.copyFrom(p);
		JetImgProperty q = (JetImgProperty) p;
		image = q.image;
		imageType = q.imageType;
		embedImage = q.embedImage;
	}
}
