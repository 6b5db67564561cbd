// Stand-in for the report server's service environment: plain replacement, see README.
package jet.server.service;

import jet.server.jrserver.JRRptServer;

public class ServiceEnv
{
	private final String home;
	private final String temp;
	private final JRRptServer server;

	public ServiceEnv(String home, String temp, JRRptServer server)
	{
		this.home = home;
		this.temp = temp;
		this.server = server;
	}

	/** Report home, ending with a separator. */
	public String getReportHome()
	{
		return home;
	}

	/** Temp folder of the server, ending with a separator. */
	public String getTempPath()
	{
		return temp;
	}

	public JRRptServer getRptServer()
	{
		return server;
	}
}
