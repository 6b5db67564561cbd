// Stand-in for the report server's map marker: plain replacement, see README.
package jet.report.gmap;

import jet.controls.JetImgProperty;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

/**
 * A map marker: its icon and shadow images and their sizes in units.
 */
public class JetRptGMarker extends JRObjectTemplate {
	public JetImgProperty image = new JetImgProperty(this, "Image");
	public JetImgProperty shadow = new JetImgProperty(this, "ShadowImage");
	public JetUnitNumber imageWidth = new JetUnitNumber(this, "ImageWidth");
	public JetUnitNumber imageHeight = new JetUnitNumber(this, "ImageHeight");
	public JetUnitNumber shadowWidth = new JetUnitNumber(this, "ShadowWidth");
	public JetUnitNumber shadowHeight = new JetUnitNumber(this, "ShadowHeight");

	public JetImgProperty getImageProperty() {
		return image;
	}

	public JetImgProperty getShadowProperty() {
		return shadow;
	}

	/** { width, height } */
	public int[] getImageSizeInUnit() {
		return new int[] { imageWidth.get(), imageHeight.get() };
	}

	public int[] getShadowSizeInUnit() {
		return new int[] { shadowWidth.get(), shadowHeight.get() };
	}
}
