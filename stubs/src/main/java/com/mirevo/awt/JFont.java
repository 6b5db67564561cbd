// Stand-in for the report server's mapped font: plain replacement, see README.
package com.mirevo.awt;

import java.awt.Font;

/**
 * A font that stands for another font name (the name a report asked for, mapped to a font of
 * this machine).
 */
public class JFont extends Font
{
	private static final long serialVersionUID = 1L;
	private final String mapName;

	public JFont(String mapName, String name, int style, int size)
	{
		super(name, style, size);
		this.mapName = mapName;
	}

	/** The font name this font was mapped from. */
	public String getMapFontName()
	{
		return mapName;
	}
}
