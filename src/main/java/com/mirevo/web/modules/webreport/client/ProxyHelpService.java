/*
 * Forwards help lookups with the same argument to the remote help service whose stub
 * setRemoteManagedService installs, and returns the remote answer unchanged. It keeps no other
 * state, and its lifecycle methods do nothing or return null.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.modules.webreport.RemoteHelpService;

import java.rmi.RemoteException;

import jet.JException;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

/**
 * The web tier's HelpService in remote mode: calls go to the RemoteHelpService over RMI; a
 * RemoteException becomes WRException 131074.
 */
public final class ProxyHelpService implements HelpService, ProxyManagedService {

    /**
     * Null until the setter runs; a lookup before then throws NullPointerException, which the
     * catch does not turn into a WRException.
     */
    private RemoteHelpService service;

    public void setRemoteManagedService(RemoteManagedService service) {
        this.service = (RemoteHelpService) service;
    }

    public ServiceSummary getSummary() {
        return null;
    }

    public String getType() {
        return null;
    }

    public void init(ServiceEnv env) throws JException {
    }

    public void start() {
    }

    public void stop() {
    }

    public String getHelpPath(String helpId) {
        try {
            return service.getHelpPath(helpId);
        } catch (RemoteException e) {
            // Unchecked, so callers of getHelpPath need no throws clause to see a remote failure.
            throw new WRException(131074, e);
        }
    }

    public String getRealPath(String helpPath) {
        try {
            return service.getRealPath(helpPath);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }
}
