/*
 * Exposes help lookup over Java RMI: getHelpPath and getRealPath hand their argument to the
 * wrapped HelpService and return its answer unchanged, so setManagedService must supply that
 * service first.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.modules.webreport.RemoteHelpService;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

/**
 * This class is an RMI proxy which wraps {@link HelpServiceImpl} to provide
 * RMI service.
 */
public class RemoteHelpServiceImpl
        extends UnicastRemoteObject
        implements RemoteHelpService, RemoteManagedService {

    private static final long serialVersionUID = -8488856942873569701L;

    private transient HelpService service;

    public RemoteHelpServiceImpl()
            throws RemoteException {

        super();
    }

    public String getHelpPath(
            String helpId)
            throws RemoteException {

        return service.getHelpPath(helpId);
    }

    public String getRealPath(
            String helpPath)
            throws RemoteException {

        return service.getRealPath(helpPath);
    }

    public void setManagedService(
            ManagedService service) {

        // Any ManagedService other than a HelpServiceImpl fails this cast with ClassCastException;
        // until this runs, both lookups throw NullPointerException.
        this.service = (HelpServiceImpl) service;
    }

    public String getProxyClass()
            throws RemoteException {

        // A constant that does not touch the wrapped service, so it answers even before
        // setManagedService.
        return "com.mirevo.web.modules.webreport.client.ProxyHelpService";
    }

}
