// Stand-in for the report server's per-user upload store: plain replacement, see README.
package jet.server.intf.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A user's files live in root/&lt;user&gt;/&lt;path&gt;.
 */
public class AdhocResourceManager
{
	private final File root;

	public AdhocResourceManager(File root)
	{
		this.root = root;
	}

	/** Names of the plain files in the user's folder at path, sorted; none when it doesn't exist. */
	public String[] listFiles(String user, String path) throws IOException
	{
		List<String> names = new ArrayList<String>();
		File[] files = dir(user, path).listFiles();
		if(files != null)
		{
			for(File f : files)
			{
				if(f.isFile())
					names.add(f.getName());
			}
		}
		Collections.sort(names);
		return names.toArray(new String[names.size()]);
	}

	public InputStream readFile(String user, String path, String name) throws IOException
	{
		return new FileInputStream(new File(dir(user, path), name));
	}

	/** Stores the stream as the user's file path/name (the folder is made when missing). */
	public void saveFile(String user, String path, String name, InputStream in) throws IOException
	{
		File d = dir(user, path);
		d.mkdirs();
		copy(in, new File(d, check(name)));
	}

	/** Copies the user's file path/name into the folder target under the same name. */
	public void copyTo(String user, String path, String name, String target) throws IOException
	{
		File t = new File(target);
		t.mkdirs();
		InputStream in = readFile(user, path, check(name));
		try
		{
			copy(in, new File(t, name));
		}
		finally
		{
			in.close();
		}
	}

	private static String check(String name) throws IOException
	{
		if(name == null || name.length() == 0 || name.contains("/") || name.contains("\\") || name.equals("..") || name.equals("."))
			throw new IOException("Bad file name: " + name);
		return name;
	}

	private static void copy(InputStream in, File f) throws IOException
	{
		OutputStream out = new FileOutputStream(f);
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

	private File dir(String user, String path)
	{
		File d = new File(root, user);
		return path == null || path.length() == 0 ? d : new File(d, path);
	}
}
