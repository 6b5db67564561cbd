// Stand-in for the report server's message texts: plain replacement, see README.
package jet.server.util.nls;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Messages of one language from &lt;languagePath&gt;/&lt;base&gt;.properties, overlaid by
 * &lt;base&gt;_&lt;lang&gt;.properties and &lt;base&gt;_&lt;lang&gt;_&lt;COUNTRY&gt;.properties where they
 * exist (UTF-8). A missing key gives "???key???".
 */
public class PropertyMessageResourcesFactory
{
	private final String base;
	private final String language;
	private String langPath;
	private Properties messages;

	public PropertyMessageResourcesFactory(String base, String language, String langPath)
	{
		this.base = base;
		this.language = language != null ? language : "";
		this.langPath = langPath;
	}

	public synchronized void setLanguagePath(String path)
	{
		this.langPath = path;
		this.messages = null;
	}

	/** The message for key with {0}, {1}... filled from params. */
	public String getMessage(String key, String... params)
	{
		String v = key != null ? load().getProperty(key) : null;
		if(v == null)
			return "???" + key + "???";
		return params != null && params.length > 0 ? MessageFormat.format(v, (Object[])params) : v;
	}

	private synchronized Properties load()
	{
		if(messages == null)
		{
			Properties p = new Properties();
			String name = base;
			read(p, name);
			for(String part : language.split("_"))
			{
				if(part.length() == 0)
					continue;
				name = name + "_" + part;
				read(p, name);
			}
			messages = p;
		}
		return messages;
	}

	private void read(Properties p, String name)
	{
		File f = new File(langPath, name + ".properties");
		if(!f.isFile())
			return;
		try
		{
			jet.server.jrserver.JRRptServer.load(p, f);
		}
		catch(IOException e)
		{
			com.mirevo.util.JDLog.error(3, "Can't read " + f + ": " + e);
		}
	}
}
