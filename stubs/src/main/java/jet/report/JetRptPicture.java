// Stand-in for the report server's picture: plain replacement, see README.
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetString;
import jet.naming.EnumerationConstant;

/**
 * A picture: "PictureName" names the image; with bEmbed its bytes are kept in the report. It
 * links like a field.
 */
public class JetRptPicture extends JRObjectTemplate {
	public JetImgProperty pictureName = new JetImgProperty(this, "PictureName");
	public JetBoolean bEmbed = new JetBoolean(this, "Embedded");
	public JetEnumeration linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame",
			EnumerationConstant.LINKURLTARGETFRAME_STR_NAMES, 0);
	public JetString cusTargetFrame = new JetString(this, "CusTargetFrame");
	private byte[] embedImage;

	public byte[] getEmbedImage() {
		return embedImage;
	}

	public void setEmbedImage(byte[] data) {
		embedImage = data;
	}
}
