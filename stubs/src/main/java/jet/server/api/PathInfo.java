// Stand-in for the report server's resource node information: plain replacement, see README.
package jet.server.api;

import java.io.File;
import java.io.Serializable;
import java.util.Properties;

/**
 * A node of the resource tree: its path, its real file or folder and the node properties kept
 * beside it ("jrs.*" keys, see ExResourceManager). The kind of a file node comes from its name's
 * extension.
 */
public class PathInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String path;
	private final File file;
	private final Properties props;

	public PathInfo(String path, File file, Properties props)
	{
		this.path = path;
		this.file = file;
		this.props = props;
	}

	/** "/" for the root, else "/a/b". */
	public String getPath()
	{
		return path;
	}

	public String getName()
	{
		return path.equals("/") ? "/" : path.substring(path.lastIndexOf('/') + 1);
	}

	/** The folder path, ending with "/"; null for the root. */
	public String getParentPath()
	{
		return path.equals("/") ? null : path.substring(0, path.lastIndexOf('/') + 1);
	}

	public String getRealPath() throws RptServerException
	{
		if(!file.exists())
			throw new RptServerException("No real file for " + path);
		return file.getAbsolutePath();
	}

	public boolean isDir()
	{
		return file.isDirectory();
	}

	public long getLastModified()
	{
		return file.lastModified();
	}

	public int getLatestVersionNumber()
	{
		return num("jrs.version", 1);
	}

	public String getDescription()
	{
		return props.getProperty("jrs.node_desc", "");
	}

	public int getStatus()
	{
		return num("jrs.node_status", 0);
	}

	public boolean isCatalog()
	{
		return ext(".cat", ".cat.xml");
	}

	public boolean isReport()
	{
		return ext(".cls", ".clx", ".cls.xml", ".rpt");
	}

	public boolean isStudioReport()
	{
		return ext(".wls");
	}

	public boolean isLC()
	{
		return ext(".lc");
	}

	public boolean isJDashboard()
	{
		return ext(".dsh");
	}

	/** A report result, deployed with a "jrs.result_type". */
	public boolean isResult()
	{
		return !isDir() && props.getProperty("jrs.result_type") != null;
	}

	/** A folder whose files are written straight into it ("jrs.dynamic"). */
	public boolean isDynamic()
	{
		return flag("jrs.dynamic");
	}

	public boolean isEnableLinkedCatalog()
	{
		return flag("jrs.enable.linked.catalog");
	}

	public boolean isUseInherited()
	{
		return flag("jrs.is.use.inherited");
	}

	public String getLinkedCatalog()
	{
		return props.getProperty("jrs.linked.catalog");
	}

	public boolean isEnableNLS()
	{
		return flag("jrs.enable_nls");
	}

	public String getProfileName()
	{
		return props.getProperty("jrs.profile");
	}

	public boolean isEnableArchivePolicy()
	{
		return flag("jrs.enable_archive_policy");
	}

	public boolean isArchiveNewVersion()
	{
		return flag("jrs.archive_new_version");
	}

	public int getMaxVersionAmount()
	{
		return num("jrs.maxversion", 0);
	}

	/** A node property ("jrs.*"), or null. */
	public String getProperty(String key)
	{
		return props.getProperty(key);
	}

	private boolean ext(String... exts)
	{
		if(isDir())
			return false;
		String n = getName().toLowerCase();
		for(String e : exts)
		{
			if(n.endsWith(e))
				return true;
		}
		return false;
	}

	private boolean flag(String key)
	{
		return Boolean.parseBoolean(props.getProperty(key, "false").trim());
	}

	private int num(String key, int def)
	{
		try
		{
			return Integer.parseInt(props.getProperty(key, String.valueOf(def)).trim());
		}
		catch(NumberFormatException e)
		{
			return def;
		}
	}
}
