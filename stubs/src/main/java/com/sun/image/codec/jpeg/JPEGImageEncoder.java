/*
 * Stand-in for the JPEG encoder that older JDKs shipped (gone from the JDK); hands on to
 * javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

public class JPEGImageEncoder
{
	private final OutputStream out;

	JPEGImageEncoder(OutputStream out)
	{
		this.out = out;
	}

	public Object getDefaultJPEGEncodeParam(BufferedImage image)
	{
		return null;
	}

	public void encode(BufferedImage image) throws IOException
	{
		// the JPEG writer of javax.imageio takes no alpha channel: draw the image onto plain RGB
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		rgb.createGraphics().drawImage(image, 0, 0, null);
		ImageIO.write(rgb, "jpg", out);
	}
}
