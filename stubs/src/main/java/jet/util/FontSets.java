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
}
