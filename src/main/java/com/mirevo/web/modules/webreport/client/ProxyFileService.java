/*
 * Holds no file state itself. open returns the server's Handle, and each later length, getpos,
 * seek, read, write or close call sends that same Handle back, so the position and open state stay
 * behind the handle on the server. The stub comes from setRemoteManagedService and must be set
 * before any file call.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.modules.webreport.RemoteFileService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import jet.JException;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

/**
 * The web tier's FileService in remote mode: the file operations go to the RemoteFileService over
 * RMI, by handle; a RemoteException becomes WRException 131074.
 */
public final class ProxyFileService implements FileService, ProxyManagedService {

    /**
     * Null until setRemoteManagedService runs; a file call before that throws
     * NullPointerException, which no catch here wraps.
     */
    private RemoteFileService service;

    public void setRemoteManagedService(RemoteManagedService service) {
        // A stub of any other type fails here with ClassCastException.
        this.service = (RemoteFileService) service;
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

    public boolean exists(String filePath) {
        try {
            return service.exists(filePath);
        } catch (RemoteException e) {
            // WRException is unchecked, since exists declares no exception, so the caller sees a
            // remote failure without a throws clause.
            throw new WRException(131074, e);
        }
    }

    public Handle open(String filePath, String mode) throws FileNotFoundException {
        try {
            // Only RemoteException is caught, so a FileNotFoundException from the server reaches
            // the caller as it is.
            return service.open(filePath, mode);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * A stream can not cross RMI: use the handle methods.
     */
    public FileStream openEx(String filePath, String mode) throws FileNotFoundException {
        throw new UnsupportedOperationException();
    }

    public FileStream getFileStream(Handle handle) throws FileNotFoundException {
        // Fails just as openEx does, even for a handle that open returned.
        throw new UnsupportedOperationException();
    }

    public long length(Handle handle) throws IOException {
        try {
            // RemoteException is an IOException, so without this catch it would leave as a plain
            // IOException. The catch turns it into a WRException, while other IOExceptions from
            // the server pass through.
            return service.length(handle);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public long getpos(Handle handle) throws IOException {
        try {
            return service.getpos(handle);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public void seek(Handle handle, long pos) throws IOException {
        try {
            service.seek(handle, pos);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public byte[] read(Handle handle, int len) throws IOException {
        try {
            return service.read(handle, len);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public void write(Handle handle, byte[] data) throws IOException {
        try {
            service.write(handle, data);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public void close(Handle handle) throws IOException {
        try {
            service.close(handle);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }
}
