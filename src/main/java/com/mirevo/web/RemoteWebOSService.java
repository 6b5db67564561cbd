/*
 * Offers the WebOSService methods as an RMI Remote interface for a report server in another JVM,
 * except openEx and getFileStream, which return a FileStream. Every method declares
 * RemoteException, so each call can fail on transport as well as on the file or action itself.
 */
package com.mirevo.web;

import com.mirevo.web.util.ID;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * WebOSService over RMI, for a report server in another JVM.
 */
public interface RemoteWebOSService extends Remote {
	/**
	 * ActionParameter and ActionResult both extend Serializable, which lets them cross RMI as
	 * argument and result.
	 */
	public ActionResult doAction(ID pid, String moduleName, ActionParameter Aparam) throws RemoteException;

	public ID login(UserInfo user) throws RemoteException;

	public void logout(ID pid) throws RemoteException;

	public void close(FileService.Handle handle) throws IOException, RemoteException;

	public boolean exists(String filePath) throws RemoteException;

	public long getpos(FileService.Handle handle) throws IOException, RemoteException;

	public long length(FileService.Handle handle) throws IOException, RemoteException;

	/**
	 * Remote callers reach files only through the Serializable handle this returns, since no
	 * FileStream is offered here.
	 */
	public FileService.Handle open(String filePath, String mode) throws FileNotFoundException, RemoteException;

	public byte[] read(FileService.Handle handle, int len) throws IOException, RemoteException;

	public void seek(FileService.Handle handle, long pos) throws IOException, RemoteException;

	public void write(FileService.Handle handle, byte[] data) throws IOException, RemoteException;

	public String getRealPath(String vfsPath) throws RemoteException;
}
