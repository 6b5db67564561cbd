// Stand-in for the report server's store of user preferences: plain replacement, see README.
package jet.server.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

import jet.server.jrserver.JRRptServer;

/**
 * A user's preferences are the text values of a properties file, root/&lt;user&gt;.properties.
 */
public class UserPreferenceManager
{
	private final File root;

	public UserPreferenceManager(File root)
	{
		this.root = root;
	}

	/** All the user's preferences; none when nothing is stored. */
	public synchronized Properties getUserPreference(String user)
	{
		Properties p = new Properties();
		File f = file(user);
		if(f.exists())
		{
			try
			{
				JRRptServer.load(p, f);
			}
			catch(IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		return p;
	}

	/** The value stored under key, or null. */
	public String get(String user, String key)
	{
		return getUserPreference(user).getProperty(key);
	}

	public synchronized void set(String user, String key, String value) throws IOException
	{
		Properties p = getUserPreference(user);
		p.setProperty(key, value);
		root.mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(file(user)), "UTF-8");
		try
		{
			p.store(out, null);
		}
		finally
		{
			out.close();
		}
	}

	private File file(String user)
	{
		return new File(root, user + ".properties");
	}
}
