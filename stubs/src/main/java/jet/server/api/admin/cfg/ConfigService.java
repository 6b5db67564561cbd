// Stand-in for the report server's configuration service: plain replacement, see README.
package jet.server.api.admin.cfg;

import java.util.Properties;

public class ConfigService
{
	private final Properties settings;

	/** @param settings server.properties of the report home */
	public ConfigService(Properties settings)
	{
		this.settings = settings;
	}

	public ConfigurationAdhocUpload getConfigurationAdhocUpload()
	{
		return new ConfigurationAdhocUpload(settings);
	}

	public ConfigurationPrecisionMapping getConfigurationPrecisionMapping()
	{
		return new ConfigurationPrecisionMapping(settings);
	}
}
