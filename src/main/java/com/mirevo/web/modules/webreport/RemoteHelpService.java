package com.mirevo.web.modules.webreport;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * HelpService over RMI, for a report server in another JVM.
 */
public interface RemoteHelpService extends Remote {
	public String getHelpPath(String helpId) throws RemoteException;

	public String getRealPath(String helpPath) throws RemoteException;
}
