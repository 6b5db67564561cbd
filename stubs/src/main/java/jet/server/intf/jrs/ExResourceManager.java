// Stand-in for the report server's resource manager: plain replacement, see README.
package jet.server.intf.jrs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.Permission;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.Authenticator;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.ReportVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.jrserver.JRRptServer;

/**
 * The resource tree: resource path "/a/b.cls" is the real file &lt;root&gt;/a/b.cls. A node's
 * properties ("jrs.*") live beside it in a hidden file (".node" in a folder, ".&lt;name&gt;.node"
 * beside a file); names starting with "." are not nodes. Each node has one version, the number
 * in "jrs.version" (default 1); deploying over a node raises it.
 * Permissions: admins may do anything; any other user of the users file may see, read and run
 * everything, and write only below a "USERFOLDERPATH/&lt;user&gt;" folder (made on first use).
 */
public class ExResourceManager
{
	private static final String USERFOLDER = "USERFOLDERPATH";
	private final String realm;
	private final Authenticator A;
	private final File root;

	public ExResourceManager(String realm, Authenticator A)
	{
		this(realm, A, null);
	}

	/** @param root the folder of the resource tree; null for none (every path is unknown) */
	public ExResourceManager(String realm, Authenticator A, File root)
	{
		this.realm = realm;
		this.A = A;
		this.root = root;
	}

	public String getRealm()
	{
		return realm;
	}

	public boolean isAdminUser(String user)
	{
		return A.isAdmin(user);
	}

	public PathInfo getPathInfo(String user, String path) throws RptServerException
	{
		File f = file(path);
		if(f == null || !f.exists())
			throw new RptServerException("Unknown resource: " + path);
		return info(path, f);
	}

	public boolean isNodeExist(String path, String user)
	{
		File f = file(path);
		return f != null && f.exists();
	}

	/** The visible nodes in a folder, folders first, each group sorted by name. */
	public Vector<PathInfo> getSubnodes(String user, String path) throws RptServerException
	{
		File d = file(path);
		if(d == null || !d.isDirectory())
			throw new RptServerException("Not a folder: " + path);
		String[] names = d.list();
		Arrays.sort(names);
		Vector<PathInfo> dirs = new Vector<PathInfo>();
		Vector<PathInfo> files = new Vector<PathInfo>();
		String base = norm(path);
		base = base.equals("/") ? base : base + "/";
		for(String n : names)
		{
			if(n.startsWith("."))
				continue;
			File f = new File(d, n);
			(f.isDirectory() ? dirs : files).add(info(base + n, f));
		}
		dirs.addAll(files);
		return dirs;
	}

	/** The catalogs in a folder, sorted by name. */
	public Vector<PathInfo> getCatalogsInPath(String user, String path) throws RptServerException
	{
		Vector<PathInfo> ret = new Vector<PathInfo>();
		for(PathInfo p : getSubnodes(user, path))
		{
			if(p.isCatalog())
				ret.add(p);
		}
		return ret;
	}

	/** The linked catalog of the nearest folder above path that links one itself; null for none. */
	public String getInheritedLinkedCatalog(String user, String path) throws RptServerException
	{
		String p = norm(path);
		while(!p.equals("/"))
		{
			p = p.substring(0, p.lastIndexOf('/'));
			if(p.length() == 0)
				p = "/";
			PathInfo pi = getPathInfo(user, p);
			if(pi.isEnableLinkedCatalog() && !pi.isUseInherited() && pi.getLinkedCatalog() != null)
				return pi.getLinkedCatalog();
		}
		return null;
	}

	/** Every file is local here, so the history file of a real path is the file itself. */
	public File getHistFile(String realPath)
	{
		return new File(realPath);
	}

	public boolean checkPermission(String user, String path, Permission p) throws NoSuchUserException, UnknownResource
	{
		if(!A.isUser(user))
			throw new NoSuchUserException("No such user: " + user);
		if(!isNodeExist(path, user))
			throw new UnknownResource("Unknown resource: " + path);
		return A.isAdmin(user) || !Permissions.P_WRITE.equals(p) || isOwnFolder(user, norm(path));
	}

	public VersionRecord getVersion(String user, String path, int version) throws NoPrivilegeException, UnknownResource
	{
		PathInfo pi = version(user, path, version);
		return new VersionRecord(pi.getPath(), pi.getLatestVersionNumber(), real(pi));
	}

	public ReportVersionRecord getReportVersion(String user, String path, int version) throws NoPrivilegeException, UnknownResource
	{
		PathInfo pi = version(user, path, version);
		return new ReportVersionRecord(pi.getPath(), pi.getLatestVersionNumber(), real(pi));
	}

	public CatalogVersionRecord getCatalogVersion(String user, String path, int version) throws NoPrivilegeException, UnknownResource
	{
		PathInfo pi = version(user, path, version);
		return new CatalogVersionRecord(pi.getPath(), pi.getLatestVersionNumber(), real(pi));
	}

	/** The component's author, e-mail and description come from its node properties
	 * ("jrs.lc_author", "jrs.lc_email", "jrs.node_desc"). */
	public LCVersionRecord getLCVersion(String user, String path, int version) throws NoPrivilegeException, UnknownResource
	{
		PathInfo pi = version(user, path, version);
		return new LCVersionRecord(pi.getPath(), pi.getLatestVersionNumber(), real(pi), pi.getProperty("jrs.lc_author"),
			pi.getProperty("jrs.lc_email"), pi.getProperty("jrs.node_desc"));
	}

	/**
	 * Adds a node named "jrs.node_name" to the folder at path: a copy of "jrs.deploy_from_file" or of
	 * "jrs.result" (a result keeps its file's extension), else a new folder. Deploying a file over an
	 * existing file raises its version; any other existing node is refused. The other "jrs.*"
	 * values become the node's properties.
	 */
	public VersionRecord addResource(String user, String path, Properties props, Object ctx)
		throws NoPrivilegeException, NodeExistsException, UnknownResource
	{
		String dir = norm(path);
		writable(user, dir);
		File d = file(dir);
		if(d == null || !d.isDirectory())
			throw new UnknownResource("Unknown folder: " + path);
		String name = props.getProperty("jrs.node_name");
		String src = props.getProperty("jrs.deploy_from_file");
		String result = props.getProperty("jrs.result");
		if(src == null && result != null)
		{
			src = result;
			String e = ext(new File(result).getName());
			if(name != null && ext(name).length() == 0)
				name += e;
		}
		if(name == null || name.length() == 0 || name.startsWith(".") || name.contains("/") || name.contains("\\"))
			throw new UnknownResource("Bad node name: " + name);
		File f = new File(d, name);
		String np = (dir.equals("/") ? "" : dir) + "/" + name;
		Properties old = f.exists() ? read(f) : new Properties();
		int v = 1;
		if(f.exists())
		{
			if(src == null || f.isDirectory())
				throw new NodeExistsException("Node exists: " + np);
			v = Integer.parseInt(old.getProperty("jrs.version", "1")) + 1;
		}
		try
		{
			if(src != null)
				copy(new File(src), f);
			else if(!f.mkdir())
				throw new IOException("Can't make " + f);
			Properties p = node(props);
			old.putAll(p);
			old.setProperty("jrs.version", String.valueOf(v));
			write(f, old);
		}
		catch(IOException e)
		{
			throw new UnknownResource(e.getMessage());
		}
		return new VersionRecord(np, v, f.getAbsolutePath());
	}

	/** Adds a result ("jrs.result", named "jrs.node_name") to the folder of the report at path. */
	public VersionRecord addResultInReport(String user, String path, Properties props) throws NoPrivilegeException, UnknownResource
	{
		String p = norm(path);
		if(!isNodeExist(p, user))
			throw new UnknownResource("Unknown report: " + path);
		Properties q = (Properties)props.clone();
		String name = q.getProperty("jrs.node_name", "");
		q.setProperty("jrs.node_name", name.substring(name.lastIndexOf('/') + 1));
		try
		{
			return addResource(user, p.substring(0, p.lastIndexOf('/') + 1), q, null);
		}
		catch(NodeExistsException e)
		{
			throw new UnknownResource(e.getMessage());
		}
	}

	/** Merges props into the node's properties; a new "jrs.node_name" renames the node. */
	public void setNodeProperties(String user, String path, Properties props, Object ctx)
		throws NoPrivilegeException, NodeExistsException, UnknownResource
	{
		String p = norm(path);
		writable(user, p);
		File f = file(p);
		if(f == null || !f.exists())
			throw new UnknownResource("Unknown resource: " + path);
		Properties old = read(f);
		String name = props.getProperty("jrs.node_name");
		if(name != null && !name.equals(f.getName()) && !p.equals("/"))
		{
			File g = new File(f.getParentFile(), name);
			if(g.exists())
				throw new NodeExistsException("Node exists: " + name);
			meta(f).delete();
			if(!f.renameTo(g))
				throw new UnknownResource("Can't rename " + path);
			f = g;
		}
		old.putAll(node(props));
		try
		{
			write(f, old);
		}
		catch(IOException e)
		{
			throw new UnknownResource(e.getMessage());
		}
	}

	/** The resource path of the user's archive folder (exports go there). */
	public String getArchivePath(String user)
	{
		return "/" + USERFOLDER + "/" + user;
	}

	/** The real folder of a resource folder path, made when missing. */
	public String getLocalPath(String path)
	{
		File f = file(path);
		if(f == null)
			return null;
		f.mkdirs();
		return f.getAbsolutePath();
	}

	private PathInfo version(String user, String path, int version) throws NoPrivilegeException, UnknownResource
	{
		File f = file(path);
		if(f == null || !f.isFile())
			throw new UnknownResource("Unknown resource: " + path);
		PathInfo pi = info(norm(path), f);
		if(version > 0 && version != pi.getLatestVersionNumber())
			throw new UnknownResource("No version " + version + " of " + path);
		if(!A.isUser(user))
			throw new NoPrivilegeException("No such user: " + user);
		return pi;
	}

	private void writable(String user, String path) throws NoPrivilegeException
	{
		if(!A.isUser(user) || !(A.isAdmin(user) || isOwnFolder(user, path)))
			throw new NoPrivilegeException(user + " may not write " + path);
		String own = "/" + USERFOLDER + "/" + user;
		int i = path.indexOf(own);
		if(i >= 0 && root != null)
			new File(root, path.substring(1, i + own.length())).mkdirs();
	}

	private static boolean isOwnFolder(String user, String path)
	{
		String own = "/" + USERFOLDER + "/" + user;
		return path.equals(own) || path.startsWith(own + "/") || path.contains(own + "/") || path.endsWith(own);
	}

	private PathInfo info(String path, File f)
	{
		return new PathInfo(norm(path), f, read(f));
	}

	/** "/a/b" with no trailing "/"; "/" for the root. */
	private static String norm(String path)
	{
		String p = path == null ? "/" : path.replace('\\', '/').trim();
		if(!p.startsWith("/"))
			p = "/" + p;
		while(p.length() > 1 && p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		return p;
	}

	private File file(String path)
	{
		if(root == null)
			return null;
		String p = norm(path);
		for(String s : p.split("/"))
		{
			if(s.equals("..") || s.startsWith("."))
				return null;
		}
		return p.equals("/") ? root : new File(root, p.substring(1));
	}

	private static String real(PathInfo pi) throws UnknownResource
	{
		try
		{
			return pi.getRealPath();
		}
		catch(RptServerException e)
		{
			throw new UnknownResource(e.getMessage());
		}
	}

	private static String ext(String name)
	{
		String n = name.toLowerCase();
		if(n.endsWith(".xml") && n.lastIndexOf('.', n.length() - 5) > 0)
			return name.substring(n.lastIndexOf('.', n.length() - 5));
		int p = n.lastIndexOf('.');
		return p > 0 ? name.substring(p) : "";
	}

	/** The node properties: every "jrs.*" value but the name and the source files. */
	private static Properties node(Properties props)
	{
		Properties p = new Properties();
		for(String k : props.stringPropertyNames())
		{
			if(k.startsWith("jrs.") && !k.equals("jrs.node_name") && !k.equals("jrs.deploy_from_file") && !k.equals("jrs.result"))
				p.setProperty(k, props.getProperty(k));
		}
		return p;
	}

	private static File meta(File f)
	{
		return f.isDirectory() ? new File(f, ".node") : new File(f.getParentFile(), "." + f.getName() + ".node");
	}

	private static Properties read(File f)
	{
		Properties p = new Properties();
		File m = meta(f);
		if(m.isFile())
		{
			try
			{
				JRRptServer.load(p, m);
			}
			catch(IOException e)
			{
				com.mirevo.util.JDLog.error(3, "Can't read " + m + ": " + e);
			}
		}
		return p;
	}

	private static void write(File f, Properties p) throws IOException
	{
		Writer out = new OutputStreamWriter(new FileOutputStream(meta(f)), "UTF-8");
		try
		{
			p.store(out, null);
		}
		finally
		{
			out.close();
		}
	}

	private static void copy(File src, File des) throws IOException
	{
		InputStream in = new FileInputStream(src);
		try
		{
			OutputStream out = new FileOutputStream(des);
			try
			{
				byte[] buf = new byte[8192];
				int n;
				while((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}
}
