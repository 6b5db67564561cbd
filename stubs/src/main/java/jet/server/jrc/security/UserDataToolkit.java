// Stand-in for the report server's user data helpers: plain replacement, see README.
package jet.server.jrc.security;

import java.io.File;

import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrserver.JRRptServer;

public final class UserDataToolkit
{
	/** The per-user files under the folder "userdata" of the server's report home. */
	public static AdhocResourceManager getAdhocResourceManager(JRRptServer server)
	{
		return new AdhocResourceManager(new File(server.getReportHome(), "userdata"));
	}
}
