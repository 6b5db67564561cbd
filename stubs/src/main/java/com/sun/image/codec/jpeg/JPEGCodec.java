// Stand-in for the old JDK JPEG codec factory (not served by Maven): plain replacement on ImageIO, see README.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public final class JPEGCodec
{
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out)
	{
		return new JPEGImageEncoder(out);
	}
}
