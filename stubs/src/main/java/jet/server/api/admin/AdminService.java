// Stand-in for the report server's admin service: plain replacement, see README.
package jet.server.api.admin;

import java.util.Properties;

import jet.server.api.admin.cfg.ConfigService;

public class AdminService
{
	private final ConfigService CS;

	/** @param settings server.properties of the report home */
	public AdminService(Properties settings)
	{
		this.CS = new ConfigService(settings);
	}

	public ConfigService getConfigService()
	{
		return CS;
	}
}
