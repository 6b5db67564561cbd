// Stand-in for the report server's client/server helpers: plain replacement, see README.
package jet.cs;

public final class CSUtil
{
	/** The encoding of URL parameters: system property "jrs.url_encoding", default UTF-8. */
	public static String getUrlEncoding()
	{
		return System.getProperty("jrs.url_encoding", "UTF-8");
	}
}
