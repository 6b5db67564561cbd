// Stand-in for the report server's signed-in user: plain replacement, see README.
package jet.server.api;

import java.io.Serializable;

public class UserSession implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String user;
	private final String realm;

	public UserSession(String user, String realm)
	{
		this.user = user;
		this.realm = realm;
	}

	public String getUserID()
	{
		return user;
	}

	public String getRealm()
	{
		return realm;
	}
}
