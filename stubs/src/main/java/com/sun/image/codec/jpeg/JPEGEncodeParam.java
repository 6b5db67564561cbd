// Stand-in for the old JDK JPEG encoder settings (not served by Maven): plain replacement, see README.
package com.sun.image.codec.jpeg;

/**
 * The quality (0 to 1) that JPEGImageEncoder writes with.
 */
public class JPEGEncodeParam
{
	private float quality = 0.75f;

	/** @param forceBaseline ignored: ImageIO writes baseline JPEG */
	public void setQuality(float quality, boolean forceBaseline)
	{
		this.quality = Math.max(0f, Math.min(1f, quality));
	}

	public float getQuality()
	{
		return quality;
	}
}
