// Stand-in for the report server's resource manager: plain replacement, see README.
package jet.server.intf.jrs;

import jet.server.api.Authenticator;

public class ExResourceManager
{
	private final String realm;
	private final Authenticator A;

	public ExResourceManager(String realm, Authenticator A)
	{
		this.realm = realm;
		this.A = A;
	}

	public String getRealm()
	{
		return realm;
	}

	public boolean isAdminUser(String user)
	{
		return A.isAdmin(user);
	}
}
