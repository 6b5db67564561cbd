// Stand-in for the report server's service manager: plain replacement, see README.
package jet.server.service;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mirevo.util.JDLog;

import jet.server.api.http.HttpUtil;
import jet.server.service.rmi.LoopbackSocketFactory;
import jet.server.service.rmi.RemoteManagedService;

/**
 * Creates the listed managed services by class name, calls init(ServiceEnv) on each and then
 * start() on each. A class that can't be loaded, or whose init fails, is logged and skipped.
 * Remote mode (HttpUtil.isRemoteServer()): the services run in a second JVM (RemoteServerMain),
 * which binds each one's remote object under its type in an RMI registry on 127.0.0.1, port
 * REMOTE_PORT; this manager then creates none and hands out, per type, the proxy that the remote
 * object's getProxyClass() names.
 */
public class ServiceManager
{
	/** System property: port of the RMI registry of remote mode (default 1099). */
	public static final String REMOTE_PORT = "remoteserver.port";

	private final ServiceEnv env;
	private final List<String> classNames;
	private final List<ManagedService> services = new CopyOnWriteArrayList<ManagedService>();
	/** The type of each proxy (a proxy's own getType() gives null). */
	private final Map<ManagedService, String> proxyTypes = new ConcurrentHashMap<ManagedService, String>();

	public ServiceManager(ServiceEnv env, List<String> classNames)
	{
		this.env = env;
		this.classNames = classNames;
	}

	public void startServices()
	{
		if(HttpUtil.isRemoteServer())
		{
			connectRemote();
			return;
		}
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
		if(services.isEmpty() && HttpUtil.isRemoteServer())
			connectRemote();
		List<ManagedService> ret = new ArrayList<ManagedService>();
		for(ManagedService s : services)
		{
			String t = proxyTypes.containsKey(s) ? proxyTypes.get(s) : s.getType();
			if(type != null && type.equals(t))
				ret.add(s);
		}
		return ret;
	}

	public static int getRemotePort()
	{
		return Integer.getInteger(REMOTE_PORT, 1099);
	}

	/**
	 * Remote mode, server side: for each started service whose getRemoteClass() names a
	 * RemoteManagedService, creates it, hands it the service and binds it under the service's type.
	 */
	public void bindRemote(Registry reg) throws Exception
	{
		for(ManagedService s : services)
		{
			String name;
			try
			{
				name = (String)s.getClass().getMethod("getRemoteClass").invoke(s);
			}
			catch(NoSuchMethodException e)
			{
				continue;
			}
			if(name == null)
				continue;
			RemoteManagedService r = (RemoteManagedService)Class.forName(name, true, ServiceManager.class.getClassLoader()).getConstructor().newInstance();
			if(r instanceof UnicastRemoteObject)
			{
				// Serve it on 127.0.0.1 only.
				UnicastRemoteObject.unexportObject(r, true);
				UnicastRemoteObject.exportObject(r, 0, null, LoopbackSocketFactory.INSTANCE);
			}
			r.setManagedService(s);
			reg.rebind(s.getType(), r);
			JDLog.trace(3, "Bound " + name + " as " + s.getType());
		}
	}

	/** Remote mode, web tier: one proxy for each type bound in the registry on 127.0.0.1. */
	private synchronized void connectRemote()
	{
		if(!services.isEmpty())
			return;
		try
		{
			Registry reg = LocateRegistry.getRegistry("127.0.0.1", getRemotePort());
			for(String type : reg.list())
			{
				RemoteManagedService r = (RemoteManagedService)reg.lookup(type);
				ProxyManagedService p = (ProxyManagedService)Class.forName(r.getProxyClass(), true, ServiceManager.class.getClassLoader()).getConstructor().newInstance();
				p.setRemoteManagedService(r);
				p.init(env);
				p.start();
				proxyTypes.put(p, type);
				services.add(p);
			}
		}
		catch(Throwable e)
		{
			JDLog.error(1, "Remote services on 127.0.0.1:" + getRemotePort() + " not reached", e);
		}
	}
}
