// Stand-in for the report server's environment and licence values: plain replacement, see README.
package jet;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * The report home comes from the system property "reporthome" (default "stubs/reporthome",
 * relative to the working folder). The stand-in holds no licence.
 */
public final class ReportEnv
{
	/** Absolute report home, ending with a separator. */
	public static String homePath = home();

	/** Help folder under the report home, ending with a separator. */
	public static String helpPath = homePath + "help" + File.separator;

	/**
	 * Licensed CPU count. No licence is held, so this is the smallest count, 1 (0 would read as
	 * "no CPU limit" to the callers).
	 */
	public static int getCPU()
	{
		return 1;
	}

	/** The licensed user: none. */
	public static String getuid()
	{
		return null;
	}

	/** The licence key: none is held or made. */
	public static String gp()
	{
		return null;
	}

	/** The licence's expiry date: none, as no licence is held. */
	public static String expire()
	{
		return null;
	}

	/** The licence type: none. */
	public static String ltype()
	{
		return null;
	}

	/** Whether the server runs restricted (unlicensed): always. */
	public static boolean rid()
	{
		return true;
	}

	/** Licensed concurrent users: the smallest count, 1 (0 would read as "no limit"). */
	public static int getUsers()
	{
		return 1;
	}

	/** Licensed concurrent reports: the smallest count, 1 (0 would read as "no limit"). */
	public static int getR()
	{
		return 1;
	}

	/** "version" of the home's server.properties; null when it names none. */
	public static String getVersionNumber()
	{
		Properties p = new Properties();
		File f = new File(homePath, "server.properties");
		try
		{
			if(f.isFile())
				jet.server.jrserver.JRRptServer.load(p, f);
		}
		catch(IOException e)
		{
			com.mirevo.util.JDLog.error(3, "Can't read " + f + ": " + e);
		}
		return p.getProperty("version");
	}

	private static String home()
	{
		String p = new File(System.getProperty("reporthome", "stubs/reporthome")).getAbsolutePath();
		return p.endsWith(File.separator) ? p : p + File.separator;
	}
}
