// Stand-in for the report server's resource permissions: plain replacement, see README.
package jet.server.api;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * The four permissions that ExResourceManager.checkPermission answers for a resource path.
 */
public final class Permissions
{
	public static final Permission P_VISIBLE = new ResourcePermission("visible");
	public static final Permission P_READ = new ResourcePermission("read");
	public static final Permission P_WRITE = new ResourcePermission("write");
	public static final Permission P_EXECUTE = new ResourcePermission("execute");

	static final class ResourcePermission extends BasicPermission
	{
		private static final long serialVersionUID = 1L;

		ResourcePermission(String name)
		{
			super(name);
		}
	}
}
