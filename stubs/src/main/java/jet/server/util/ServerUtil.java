// Stand-in for the report server's server helpers: plain replacement, see README.
package jet.server.util;

import java.util.Locale;

public final class ServerUtil
{
	/** "en", "en_US" or "en-US" to a Locale; null or empty gives the JVM default. */
	public static Locale getLocale(String language)
	{
		if(language == null || language.length() == 0)
			return Locale.getDefault();
		String[] p = language.split("[_-]");
		return p.length > 1 ? new Locale(p[0], p[1]) : new Locale(p[0]);
	}
}
