// Stand-in for the report server's help hyperlink table: plain replacement, see README.
package html;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads "id=filename" lines (blank lines and lines starting with # are skipped).
 */
public class Hyperlink
{
	private final Map<String, String> links = new HashMap<String, String>();
	private String dir;

	public Hyperlink(String file) throws FileNotFoundException, IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try
		{
			String line;
			while((line = in.readLine()) != null)
			{
				line = line.trim();
				int p = line.indexOf('=');
				if(line.startsWith("#") || p <= 0)
					continue;
				links.put(line.substring(0, p).trim(), line.substring(p + 1).trim());
			}
		}
		finally
		{
			in.close();
		}
	}

	/** The folder that the file names are relative to. */
	public void setDirectory(String dir)
	{
		this.dir = dir;
	}

	/** The file name for a link id, or null for an unknown id. */
	public String getFilename(String id)
	{
		return links.get(id);
	}
}
