// Stand-in for the report server's report object file loader: plain replacement, see README.
package jet.jetc;

import java.io.IOException;

import jet.controls.JetObject;
import jet.reportset.JetTextFormat;

/**
 * Reads and writes report objects (reports, components) in the stand-in's text format
 * (JetTextFormat). A cacheable loader keeps what it read and hands out copies.
 */
public class ReportLoader implements LoaderNoCache
{
	private final String path;
	private boolean cacheable;
	private JetObject cached;

	public ReportLoader(String path, boolean cacheable)
	{
		this.path = path;
		this.cacheable = cacheable;
	}

	public void setIsCacheable(boolean b)
	{
		cacheable = b;
		if(!b)
			cached = null;
	}

	public synchronized JetObject load() throws ReadFailureException
	{
		if(cacheable && cached != null)
			return cached.deepDup();
		JetObject o;
		try
		{
			o = JetTextFormat.read(path);
		}
		catch(IOException e)
		{
			throw new ReadFailureException(e);
		}
		if(cacheable)
		{
			cached = o;
			return o.deepDup();
		}
		return o;
	}

	/** Writes o to path; name is kept as its "SaveName" property. */
	public static void save(JetObject o, String name, String path) throws WriteFailureException
	{
		o.setPropertyValue("SaveName", name);
		try
		{
			JetTextFormat.write(o, path);
		}
		catch(IOException e)
		{
			throw new WriteFailureException(e);
		}
	}
}
