// Stand-in for the old JDK JPEG encoder (not served by Maven): plain replacement on ImageIO, see README.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images as JPEG to its stream through the ImageIO JPEG writer.
 */
public class JPEGImageEncoder
{
	private final OutputStream out;
	private JPEGEncodeParam param = new JPEGEncodeParam();

	JPEGImageEncoder(OutputStream out)
	{
		this.out = out;
	}

	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage img)
	{
		return new JPEGEncodeParam();
	}

	public void setJPEGEncodeParam(JPEGEncodeParam param)
	{
		this.param = param;
	}

	public JPEGEncodeParam getJPEGEncodeParam()
	{
		return param;
	}

	public void encode(BufferedImage img) throws IOException
	{
		Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("jpeg");
		if(!it.hasNext())
			throw new IOException("No JPEG writer");
		ImageWriter w = it.next();
		ImageWriteParam p = w.getDefaultWriteParam();
		p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		p.setCompressionQuality(param.getQuality());
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try
		{
			w.setOutput(ios);
			w.write(null, new IIOImage(img, null, null), p);
		}
		finally
		{
			w.dispose();
			ios.flush();
			ios.close();
		}
	}
}
