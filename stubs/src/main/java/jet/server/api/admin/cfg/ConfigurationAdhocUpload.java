// Stand-in for the report server's upload settings: plain replacement, see README.
package jet.server.api.admin.cfg;

import java.util.Properties;

/**
 * "upload.file_types" (comma list of file extensions) and "upload.upper_size" (size limit, a
 * whole number handed to the front end as is) of server.properties.
 */
public class ConfigurationAdhocUpload
{
	private final String[] types;
	private final int size;

	public ConfigurationAdhocUpload(Properties settings)
	{
		String t = settings.getProperty("upload.file_types", "").trim();
		this.types = t.length() == 0 ? new String[0] : t.split("\\s*,\\s*");
		this.size = Integer.parseInt(settings.getProperty("upload.upper_size", "0").trim());
	}

	public String[] getUploadEnableFileTypes()
	{
		return types.clone();
	}

	public int getUploadUpperSize()
	{
		return size;
	}
}
