// Stand-in for the report server's font list: plain replacement, see README.
package jet.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

public final class FontSets
{
	/**
	 * The font families of this machine; where the machine lists none (no font setup), the
	 * JDK's logical fonts, which always exist.
	 */
	public static String[] getAllFonts()
	{
		try
		{
			String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			if(names != null && names.length > 0)
				return names;
		}
		catch(Throwable t)
		{
		}
		return new String[] {Font.DIALOG, Font.DIALOG_INPUT, Font.MONOSPACED, Font.SANS_SERIF, Font.SERIF};
	}

	/**
	 * The font of that face (a leading '*' marks a TrueType face and is left out), style and
	 * size.
	 */
	public static Font getFont(String name, int style, int size)
	{
		String n = name != null && name.startsWith("*") ? name.substring(1) : name;
		return new Font(n, style, size);
	}

	/**
	 * The style a TrueType face gives: the style its name holds ("Bold", "Italic") added to the
	 * style asked for.
	 */
	public static int getTrueFontStyleForUser(String name, int style)
	{
		return style | getTrueTypeFontStyle(name);
	}

	public static int getTrueTypeFontStyle(String name)
	{
		int st = Font.PLAIN;
		if(name == null)
			return st;
		String n = name.toLowerCase();
		if(n.contains("bold"))
			st |= Font.BOLD;
		if(n.contains("italic") || n.contains("oblique"))
			st |= Font.ITALIC;
		return st;
	}
}
