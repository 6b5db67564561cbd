// Stand-in for the report server's proxy service contract: plain replacement, see README.
package jet.server.service;

import jet.server.service.rmi.RemoteManagedService;

/**
 * A local face of a service that runs in another JVM.
 */
public interface ProxyManagedService extends ManagedService
{
	void setRemoteManagedService(RemoteManagedService service);
}
