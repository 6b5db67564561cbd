/*
 * Mirrors the handle methods of FileService, each also throwing RemoteException, with no
 * counterpart of openEx or getFileStream. Handles and byte arrays cross RMI as arguments and
 * results, so FileService.Handle must be something RMI can marshal.
 */
package com.mirevo.web.modules.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * FileService over RMI, for a report server in another JVM.
 */
public interface RemoteFileService extends Remote {
	public boolean exists(String filePath) throws RemoteException;

	/**
	 * The returned Handle is what every later call here takes back.
	 */
	public FileService.Handle open(String filePath, String mode) throws FileNotFoundException, RemoteException;

	public long length(FileService.Handle handle) throws IOException, RemoteException;

	public long getpos(FileService.Handle handle) throws IOException, RemoteException;

	public void seek(FileService.Handle handle, long pos) throws IOException, RemoteException;

	public byte[] read(FileService.Handle handle, int len) throws IOException, RemoteException;

	public void write(FileService.Handle handle, byte[] data) throws IOException, RemoteException;

	public void close(FileService.Handle handle) throws IOException, RemoteException;
}
