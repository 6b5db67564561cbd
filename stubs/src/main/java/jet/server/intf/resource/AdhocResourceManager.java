// Stand-in for the report server's per-user upload store: plain replacement, see README.
package jet.server.intf.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

	private File dir(String user, String path)
	{
		File d = new File(root, user);
		return path == null || path.length() == 0 ? d : new File(d, path);
	}
}
