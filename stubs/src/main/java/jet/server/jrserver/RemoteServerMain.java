// Stand-in for the report server's start in remote mode: plain replacement, see README.
package jet.server.jrserver;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import jet.server.api.http.HttpUtil;
import jet.server.service.ServiceManager;
import jet.server.service.rmi.LoopbackSocketFactory;

/**
 * The server side of remote mode, run in its own JVM: builds the stand-in server from the report
 * home (system property "reporthome"), which creates and starts the managed services, then binds
 * their remote objects in an RMI registry on 127.0.0.1, port "remoteserver.port" (default 1099).
 * Prints "ready" when done; runs until the JVM is ended.
 */
public final class RemoteServerMain
{
	public static void main(String[] args) throws Exception
	{
		// This JVM is the server itself: its services run here, not behind proxies.
		System.clearProperty("remoteserver");
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		Registry reg = LocateRegistry.createRegistry(ServiceManager.getRemotePort(), null, LoopbackSocketFactory.INSTANCE);
		HttpUtil.getHttpRptServer().getServiceManager().bindRemote(reg);
		System.out.println("ready");
		// The registry's export keeps this JVM running.
	}
}
