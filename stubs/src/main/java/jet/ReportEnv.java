// Stand-in for the report server's environment and licence values: plain replacement, see README.
package jet;

import java.io.File;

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

	private static String home()
	{
		String p = new File(System.getProperty("reporthome", "stubs/reporthome")).getAbsolutePath();
		return p.endsWith(File.separator) ? p : p + File.separator;
	}
}
