// Stand-in for the report server's cluster history helper: plain replacement, see README.
package jet.server.schedule.jrtasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

import jet.ReportEnv;
import jet.server.jrserver.JRRptServer;

/**
 * Records changed files for the other cluster nodes: history.properties of the report home maps
 * each real path to its last-modified time.
 */
public final class JRTUtil
{
	public static synchronized void updateHistFile(String realPath) throws IOException
	{
		File f = new File(realPath);
		if(!f.exists())
			throw new IOException("No such file: " + realPath);
		File hist = new File(ReportEnv.homePath, "history.properties");
		Properties p = new Properties();
		if(hist.isFile())
			JRRptServer.load(p, hist);
		p.setProperty(f.getAbsolutePath(), String.valueOf(f.lastModified()));
		Writer out = new OutputStreamWriter(new FileOutputStream(hist), "UTF-8");
		try
		{
			p.store(out, null);
		}
		finally
		{
			out.close();
		}
	}
}
