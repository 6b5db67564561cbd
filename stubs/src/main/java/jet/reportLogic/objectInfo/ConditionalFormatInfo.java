// Stand-in for the report server's conditional format description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.awt.Color;

import jet.dataengine.api.expression.IExpression;

/**
 * A condition and what it changes: either an icon (size, shadow, URLs) or borders (top, right,
 * bottom, left styles), font and colours.
 */
public class ConditionalFormatInfo extends ObjectInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	protected IExpression iexp;
	protected int imageWidth, imageHeight, shadowWidth, shadowHeight;
	protected String imageUrl, shadowImageUrl;
	protected boolean imgProportion;
	protected int topBorder, rightBorder, bottomBorder, leftBorder;
	protected String fontFace;
	protected int fontSize;
	protected boolean bold, italic, underline;
	protected Color fontColor, bgColor;

	public ConditionalFormatInfo(IExpression iexp, int imageWidth, int imageHeight, int shadowWidth, int shadowHeight,
			String imageUrl, String shadowImageUrl, boolean imgProportion) {
		this.iexp = iexp;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.shadowWidth = shadowWidth;
		this.shadowHeight = shadowHeight;
		this.imageUrl = imageUrl;
		this.shadowImageUrl = shadowImageUrl;
		this.imgProportion = imgProportion;
	}

	public ConditionalFormatInfo(IExpression iexp, int topBorder, int rightBorder, int bottomBorder, int leftBorder,
			String fontFace, int fontSize, boolean bold, boolean italic, boolean underline, Color fontColor,
			Color bgColor) {
		this.iexp = iexp;
		this.topBorder = topBorder;
		this.rightBorder = rightBorder;
		this.bottomBorder = bottomBorder;
		this.leftBorder = leftBorder;
		this.fontFace = fontFace;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.fontColor = fontColor;
		this.bgColor = bgColor;
	}

	public IExpression getIExpression() {
		return iexp;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getShadowWidth() {
		return shadowWidth;
	}

	public int getShadowHeight() {
		return shadowHeight;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShadowImageUrl() {
		return shadowImageUrl;
	}

	public int getTopBorder() {
		return topBorder;
	}

	public int getRightBorder() {
		return rightBorder;
	}

	public int getBottomBorder() {
		return bottomBorder;
	}

	public int getLeftBorder() {
		return leftBorder;
	}

	public String getFontFace() {
		return fontFace;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderline() {
		return underline;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public Color getBgColor() {
		return bgColor;
	}
}
