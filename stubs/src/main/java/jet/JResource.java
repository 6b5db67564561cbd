// Stand-in for the report server's product texts: plain replacement, see README.
package jet;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Texts from resources/server/jresource.properties of the report home; an unknown key gives the
 * key itself.
 */
public final class JResource
{
	private static Properties texts;

	public static String getMessage(String key)
	{
		return texts().getProperty(key, key);
	}

	private static synchronized Properties texts()
	{
		if(texts == null)
		{
			Properties p = new Properties();
			File f = new File(ReportEnv.homePath, "resources" + File.separator + "server" + File.separator + "jresource.properties");
			try
			{
				if(f.isFile())
					jet.server.jrserver.JRRptServer.load(p, f);
			}
			catch(IOException e)
			{
				com.mirevo.util.JDLog.error(3, "Can't read " + f + ": " + e);
			}
			texts = p;
		}
		return texts;
	}
}
