// Stand-in for the report server's environment settings: plain replacement, see README.
package jet.server;

/**
 * The server's home and whether resource security is on. Security is the system property
 * "jrs.security" (default false): with it each user sees only their own component folder.
 */
public class ServerEnv
{
	private final String home;

	public ServerEnv(String home)
	{
		this.home = home;
	}

	public static boolean needSecurity()
	{
		return Boolean.getBoolean("jrs.security");
	}

	/** The report home, ending with a separator. */
	public String getHomePath()
	{
		return home;
	}
}
