// Stand-in for the report server itself: plain replacement, see README.
package jet.server.jrserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaTray;

import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.util.JDLog;

import jet.server.api.Authenticator;
import jet.server.ServerEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.api.admin.AdminService;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.profiling.TaskAuditor;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceManager;

/**
 * The server built from a report home. Files read from the home:
 * server.properties (realm, upload settings, "cluster.enable"), users.properties (user=password),
 * admins.txt and services.txt (one name a line; blank lines and # lines skipped), aliases.txt
 * (AliasMappingManager). The resource tree is the folder "repository" of the home.
 */
public class JRRptServer
{
	private final String home;
	private final Properties settings;
	private final Authenticator A;
	private final ExResourceManager RM;
	private final ServiceManager SM;
	private final UserPreferenceManager PM;
	private final AdminService AS;
	private final ObjectManager OM;
	private final TaskAuditor TA = new TaskAuditor();
	private final ServerEnv env;

	/** @param home report home, ending with a separator */
	public JRRptServer(String home)
	{
		this.home = home;
		this.settings = readProperties("server.properties");
		String realm = settings.getProperty("realm", "defaultRealm");
		this.A = new Authenticator(realm, readProperties("users.properties"), new HashSet<String>(readLines("admins.txt")));
		this.RM = new ExResourceManager(realm, A, new File(home, "repository"));
		this.AS = new AdminService(settings);
		this.OM = new ObjectManager(RM);
		this.env = new ServerEnv(home);
		this.PM = new UserPreferenceManager(new File(home, "preferences"));
		File temp = new File(System.getProperty("java.io.tmpdir"), "rptserver-" + Integer.toHexString(home.hashCode()));
		temp.mkdirs();
		this.SM = new ServiceManager(new ServiceEnv(home, temp.getAbsolutePath() + File.separator, this), readLines("services.txt"));
	}

	/** Creates and starts the listed services. */
	public void start()
	{
		SM.startServices();
	}

	public String getReportHome()
	{
		return home;
	}

	public ServiceManager getServiceManager()
	{
		return SM;
	}

	public ExResourceManager getResourceManager()
	{
		return RM;
	}

	public UserPreferenceManager getUserPreferenceManager()
	{
		return PM;
	}

	/** The report home, ending with a separator. */
	public String getHomePath()
	{
		return home;
	}

	public ServerEnv getServerEnv()
	{
		return env;
	}

	public AdminService getAdminService()
	{
		return AS;
	}

	public ObjectManager getObjectManager()
	{
		return OM;
	}

	public TaskAuditor getTaskAuditor()
	{
		return TA;
	}

	public AliasMappingManager getAliasMappingManager()
	{
		return new AliasMappingManager(new File(home, "aliases.txt"));
	}

	/** "cluster.enable" of server.properties (default false). */
	public boolean isClusterEnable()
	{
		return Boolean.parseBoolean(settings.getProperty("cluster.enable", "false").trim());
	}

	/** The names of the print services of this machine. */
	public String[] getPrinters()
	{
		PrintService[] ps = PrintServiceLookup.lookupPrintServices(null, null);
		String[] ret = new String[ps.length];
		for(int i = 0; i < ps.length; i++)
			ret[i] = ps[i].getName();
		return ret;
	}

	/** For each print service name, the names of its media trays. */
	public Hashtable<String, Vector<String>> getMediaTray()
	{
		Hashtable<String, Vector<String>> ret = new Hashtable<String, Vector<String>>();
		for(PrintService p : PrintServiceLookup.lookupPrintServices(null, null))
		{
			Vector<String> trays = new Vector<String>();
			Object v = p.getSupportedAttributeValues(Media.class, null, null);
			if(v instanceof Media[])
			{
				for(Media m : (Media[])v)
				{
					if(m instanceof MediaTray)
						trays.add(m.toString());
				}
			}
			ret.put(p.getName(), trays);
		}
		return ret;
	}

	protected Authenticator getAuthenticator()
	{
		return A;
	}

	protected Properties getSettings()
	{
		return settings;
	}

	/** A properties file of the home (UTF-8); a missing file is logged and gives no entries. */
	public Properties readProperties(String name)
	{
		Properties p = new Properties();
		try
		{
			load(p, new File(home, name));
		}
		catch(IOException e)
		{
			JDLog.error(3, "Can't read " + name + " of the report home: " + e);
		}
		return p;
	}

	/** Adds the entries of a UTF-8 properties file to p. */
	public static void load(Properties p, File f) throws IOException
	{
		Reader in = new InputStreamReader(new FileInputStream(f), "UTF-8");
		try
		{
			p.load(in);
		}
		finally
		{
			in.close();
		}
	}

	/** The trimmed lines of a home file, without blank and # lines; a missing file is logged. */
	public List<String> readLines(String name)
	{
		List<String> ret = new ArrayList<String>();
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(home, name)), "UTF-8"));
			try
			{
				String line;
				while((line = in.readLine()) != null)
				{
					line = line.trim();
					if(line.length() > 0 && !line.startsWith("#"))
						ret.add(line);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch(IOException e)
		{
			JDLog.error(3, "Can't read " + name + " of the report home: " + e);
		}
		return ret;
	}
}
