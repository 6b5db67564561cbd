// Stand-in for the report server's service manager: plain replacement, see README.
package jet.server.service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mirevo.util.JDLog;

/**
 * Creates the listed managed services by class name, calls init(ServiceEnv) on each and then
 * start() on each. A class that can't be loaded, or whose init fails, is logged and skipped.
 */
public class ServiceManager
{
	private final ServiceEnv env;
	private final List<String> classNames;
	private final List<ManagedService> services = new CopyOnWriteArrayList<ManagedService>();

	public ServiceManager(ServiceEnv env, List<String> classNames)
	{
		this.env = env;
		this.classNames = classNames;
	}

	public void startServices()
	{
		for(String name : classNames)
		{
			ManagedService s;
			try
			{
				s = (ManagedService)Class.forName(name, true, ServiceManager.class.getClassLoader()).getConstructor().newInstance();
			}
			catch(ClassNotFoundException e)
			{
				JDLog.error(3, "Service class not found, skipped: " + name);
				continue;
			}
			catch(Throwable e)
			{
				JDLog.error(1, "Service can't be created, skipped: " + name, e);
				continue;
			}
			try
			{
				s.init(env);
				services.add(s);
			}
			catch(Throwable e)
			{
				JDLog.error(1, "Service init failed, skipped: " + name, e);
			}
		}
		for(ManagedService s : services)
		{
			try
			{
				s.start();
			}
			catch(Throwable e)
			{
				JDLog.error(1, "Service start failed: " + s.getClass().getName(), e);
			}
		}
	}

	/** The started services whose getType() equals type, in list order. */
	public List<ManagedService> listServices(String type)
	{
		List<ManagedService> ret = new ArrayList<ManagedService>();
		for(ManagedService s : services)
		{
			if(type != null && type.equals(s.getType()))
				ret.add(s);
		}
		return ret;
	}
}
