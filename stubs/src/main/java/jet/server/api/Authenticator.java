// Stand-in for the report server's authenticator: plain replacement, see README.
package jet.server.api;

import java.util.Properties;
import java.util.Set;

/**
 * Users and passwords (user=password) and the admin list of the report home, for one realm.
 */
public class Authenticator
{
	private final String realm;
	private final Properties users;
	private final Set<String> admins;

	public Authenticator(String realm, Properties users, Set<String> admins)
	{
		this.realm = realm;
		this.users = users;
		this.admins = admins;
	}

	/** True when the user exists in the realm with this password. */
	public boolean authenticate(String realm, String user, String password)
	{
		if(!this.realm.equals(realm) || user == null || password == null)
			return false;
		return password.equals(users.getProperty(user));
	}

	/** True when the user is in the users file. */
	public boolean isUser(String user)
	{
		return user != null && users.containsKey(user);
	}

	public boolean isAdmin(String user)
	{
		return user != null && users.containsKey(user) && admins.contains(user);
	}

	/** Admins hold every privilege; other users none. */
	public boolean checkPrivilege(String realm, String user, String privilege)
	{
		return this.realm.equals(realm) && isAdmin(user);
	}
}
