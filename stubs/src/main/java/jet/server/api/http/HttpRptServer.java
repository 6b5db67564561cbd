// Stand-in for the report server's web face: plain replacement, see README.
package jet.server.api.http;

import jet.server.api.admin.AdminService;
import jet.server.jrserver.JRRptServer;

public class HttpRptServer extends JRRptServer
{
	private final HttpUserSessionManager UM;
	private final AdminService AS;

	public HttpRptServer(String home)
	{
		super(home);
		this.UM = new HttpUserSessionManager(getAuthenticator(), getResourceManager().getRealm());
		this.AS = new AdminService(getSettings());
	}

	public HttpUserSessionManager getHttpUserSessionManager()
	{
		return UM;
	}

	public AdminService getAdminService()
	{
		return AS;
	}
}
