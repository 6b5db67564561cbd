// Stand-in for the report server's system helpers: plain replacement, see README.
package jet.util;

public final class SystemTools
{
	public static int getCPUs()
	{
		return Runtime.getRuntime().availableProcessors();
	}
}
