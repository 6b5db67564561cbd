// Stand-in for the report server's resource version record: plain replacement, see README.
package jet.server.api;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * One version of a resource: its path, number and real file.
 */
public class VersionRecord implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String path;
	private final int version;
	private final String realPath;

	public VersionRecord(String path, int version, String realPath)
	{
		this.path = path;
		this.version = version;
		this.realPath = realPath;
	}

	public String getPath()
	{
		return path;
	}

	public int getVersionNumber()
	{
		return version;
	}

	public String getRealPath()
	{
		return realPath;
	}

	/** The last change of the real file. */
	public Date getCreatedTime()
	{
		return new Date(new File(realPath).lastModified());
	}
}
