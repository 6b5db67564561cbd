// Stand-in for the report server's RMI service contract: plain replacement, see README.
package jet.server.service.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.service.ManagedService;

public interface RemoteManagedService extends Remote
{
	/** Class name of the ProxyManagedService that wraps this remote object. */
	String getProxyClass() throws RemoteException;

	void setManagedService(ManagedService service) throws RemoteException;
}
