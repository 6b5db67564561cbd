// Stand-in for the report server's export precision settings: plain replacement, see README.
package jet.server.api.admin.cfg;

import java.util.Properties;

/**
 * "export.precision.&lt;format key&gt;" of server.properties: 1 for low precision, else high
 * (default 0).
 */
public class ConfigurationPrecisionMapping
{
	private final Properties settings;

	public ConfigurationPrecisionMapping(Properties settings)
	{
		this.settings = settings;
	}

	public int getPrecision(int key)
	{
		try
		{
			return Integer.parseInt(settings.getProperty("export.precision." + key, "0").trim());
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}
}
