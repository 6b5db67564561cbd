/*
 * Exposes a file service over Java RMI by forwarding each remote call unchanged to a wrapped
 * FileService that the server injects through setManagedService. A caller gets a handle from open,
 * passes it to length, getpos, seek, read and write, and finally to close. The wrapped service is
 * the only state, and it must be set before any remote call, or that call throws
 * NullPointerException.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.modules.webreport.RemoteFileService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

/**
 * This class is an RMI proxy which wraps {@link FileServiceImpl} to provide
 * RMI service.
 *
 */
public final class RemoteFileServiceImpl
        extends UnicastRemoteObject
        implements RemoteFileService, RemoteManagedService {

    private static final long serialVersionUID = -9120486501615242900L;

    /**
     * Transient, so it is not serialized with this object; only setManagedService fills it.
     */
    private transient FileService service;

    public RemoteFileServiceImpl()
            throws RemoteException {

        // UnicastRemoteObject's constructor exports this object right away, so remote calls can
        // arrive before setManagedService has run.
        super();
    }

    public boolean exists(
            String filePath)
            throws RemoteException {

        return service.exists(filePath);
    }

    public FileService.Handle open(
            String filePath,
            String mode)
            throws FileNotFoundException,
                   RemoteException {

        // A FileNotFoundException from the wrapped open is a declared exception, so RMI delivers
        // it to the remote caller as-is rather than inside a RemoteException.
        return service.open(filePath, mode);
    }

    public long length(
            FileService.Handle handle)
            throws IOException,
                   RemoteException {

        return service.length(handle);
    }

    public long getpos(
            FileService.Handle handle)
            throws IOException,
                   RemoteException {

        return service.getpos(handle);
    }

    public void seek(
            FileService.Handle handle,
            long pos)
            throws IOException,
                   RemoteException {

        service.seek(handle, pos);
    }

    public byte[] read(
            FileService.Handle handle,
            int len)
            throws IOException,
                   RemoteException {

        return service.read(handle, len);
    }

    public void write(
            FileService.Handle handle,
            byte[] data)
            throws IOException,
                   RemoteException {

        service.write(handle, data);
    }

    public void close(
            FileService.Handle handle)
            throws IOException,
                   RemoteException {

        service.close(handle);
    }

    public void setManagedService(
            ManagedService service) {

        // The cast throws ClassCastException for any ManagedService that is not a FileServiceImpl.
        this.service = (FileServiceImpl) service;
    }

    public String getProxyClass()
            throws RemoteException {

        return "com.mirevo.web.modules.webreport.client.ProxyFileService";
    }

}
