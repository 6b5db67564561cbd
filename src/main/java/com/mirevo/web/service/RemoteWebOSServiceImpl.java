/*
 * Exports the WebOS service over RMI by forwarding each remote call unchanged to a local
 * WebOSService. The server framework first calls setManagedService to hand over that local
 * service. Until that happens, service is null and every forwarding method would throw
 * NullPointerException. getProxyClass tells clients which proxy class wraps the stub. Checked
 * exceptions from the local service, such as IOException from the file calls, pass straight
 * through to the remote caller.
 */
package com.mirevo.web.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.FileService;
import com.mirevo.web.RemoteWebOSService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WebOSService;
import com.mirevo.web.util.ID;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

/**
 * the remote wrapper for WebOSService
 */
public final class RemoteWebOSServiceImpl extends UnicastRemoteObject
  implements RemoteWebOSService, RemoteManagedService
{
  private static final long serialVersionUID = 4148387745935306576L;
  /**
   * Transient, so it is left out when this object is serialized. It is only usable on the server
   * where setManagedService set it.
   */
  private transient WebOSService service;
  
  /**
   * constructor
   * @throws RemoteException remote exception
   */
  public RemoteWebOSServiceImpl() throws RemoteException
  {
  }

  /* (non-Javadoc)
   * @see jet.server.service.rmi.RemoteManagedService#getProxyClass()
   */
  public String getProxyClass() throws RemoteException
  {
    // Clients load this class by name to wrap the remote stub. It must match a class on the client
    // classpath.
    return "com.mirevo.web.client.ProxyWebOSService";
  }

  /* (non-Javadoc)
   * @see jet.server.service.rmi.RemoteManagedService#setManagedService(jet.server.service.ManagedService)
   */
  public void setManagedService(ManagedService service) throws RemoteException
  {
    // The cast fails with ClassCastException unless the managed service implements WebOSService.
    this.service = (WebOSService)service;
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.WebOSService#doAction(com.mirevo.web.util.ID, java.lang.String, com.mirevo.web.ActionParameter)
   */
  public ActionResult doAction(ID pid, String moduleName, ActionParameter Aparam) throws RemoteException
  {
    // Errors inside the action come back inside the returned result rather than as exceptions.
    return this.service.doAction(pid, moduleName, Aparam);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.RemoteWebOSService#login(com.mirevo.web.UserInfo)
   */
  public ID login(UserInfo user)throws RemoteException
  {
    // Returns the PID the caller must pass to doAction and logout.
    return this.service.login(user);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.RemoteWebOSService#logout(com.mirevo.web.util.ID)
   */
  public void logout(ID pid)throws RemoteException
  {
    this.service.logout(pid);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.WebOS#close(com.mirevo.web.FileService.Handle)
   */
  public void close(FileService.Handle handle) throws IOException, RemoteException
  {
    // Handles come from open and are passed back unchanged to the local file service.
    this.service.close(handle);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.WebOS#exists(java.lang.String)
   */
  public boolean exists(String filePath) throws RemoteException
  {
    return this.service.exists(filePath);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.WebOS#getpos(com.mirevo.web.FileService.Handle)
   */
  public long getpos(FileService.Handle handle) throws IOException, RemoteException
  {
    return this.service.getpos(handle);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.WebOS#length(com.mirevo.web.FileService.Handle)
   */
  public long length(FileService.Handle handle) throws IOException, RemoteException
  {
    return this.service.length(handle);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.WebOS#open(java.lang.String, java.lang.String)
   */
  public FileService.Handle open(String filePath, String mode) throws FileNotFoundException, RemoteException
  {
    return this.service.open(filePath, mode);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.WebOS#read(com.mirevo.web.FileService.Handle, int)
   */
  public byte[] read(FileService.Handle handle, int len) throws IOException, RemoteException
  {
    // The returned array travels back to the client as serialized bytes.
    return this.service.read(handle, len);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.WebOS#seek(com.mirevo.web.FileService.Handle, long)
   */
  public void seek(FileService.Handle handle, long pos) throws IOException, RemoteException
  {
    this.service.seek(handle, pos);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.WebOS#write(com.mirevo.web.FileService.Handle, byte[])
   */
  public void write(FileService.Handle handle, byte[] data) throws IOException, RemoteException
  {
    this.service.write(handle, data);
  }

  /**
   * @see com.mirevo.web.RemoteWebOSService#getRealPath(java.lang.String)
   */
  public String getRealPath(String vfsPath)throws RemoteException
  {
    // The result is a path on the server host, not on the client.
    return this.service.getRealPath(vfsPath);
  }
}
