// Stand-in for the report server's web helpers: plain replacement, see README.
package jet.server.api.http;

import javax.servlet.http.HttpServletRequest;

import jet.ReportEnv;

/**
 * Holds the single stand-in server, built at the first call from ReportEnv.homePath (system
 * property "reporthome"). Remote mode is the system property "remoteserver" (default false): the
 * managed services then run in a second JVM (jet.server.jrserver.RemoteServerMain) and this JVM's
 * ServiceManager hands out their RMI proxies; sign-in, users and resources stay here.
 */
public final class HttpUtil
{
	private static HttpRptServer server;

	public static synchronized HttpRptServer getHttpRptServer()
	{
		if(server == null)
		{
			// Set before the services start, so a service that asks for the server gets this one.
			server = new HttpRptServer(ReportEnv.homePath);
			server.start();
		}
		return server;
	}

	public static HttpRptServer getHttpRptServer(HttpServletRequest req)
	{
		return getHttpRptServer();
	}

	public static boolean isRemoteServer()
	{
		return Boolean.getBoolean("remoteserver");
	}

	public static boolean isStandaloneServer()
	{
		return true;
	}
}
