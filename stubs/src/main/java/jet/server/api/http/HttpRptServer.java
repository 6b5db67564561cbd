// Stand-in for the report server's web face: plain replacement, see README.
package jet.server.api.http;

import jet.server.jrserver.JRRptServer;

public class HttpRptServer extends JRRptServer
{
	private final HttpUserSessionManager UM;

	public HttpRptServer(String home)
	{
		super(home);
		this.UM = new HttpUserSessionManager(getAuthenticator(), getResourceManager().getRealm());
	}

	public HttpUserSessionManager getHttpUserSessionManager()
	{
		return UM;
	}
}
