/*
 * Exposes the server's shared file service to the web tier as a managed service by forwarding each
 * file call unchanged. init must run before any file call, since FS stays null until then and
 * again after stop. A handle from open is passed back to length, getpos, seek, read, write and
 * close, while openEx and getFileStream give streams.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.service.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;

import jet.JException;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * The managed file service of the report studio. It hands the web tier the server's files by
 * handle; the handles and open streams are the ones of the shared WebOS file table.
 */
public final class FileServiceImpl implements FileService, ManagedService {

	private com.mirevo.web.FileService FS;

	public void init(ServiceEnv SEnv) throws JException {
		// Every instance of this service reaches the same file table, so handles opened through
		// one stay valid through another.
		FS = com.mirevo.web.vfs.FileServiceImpl.getInstance();
	}

	public void start() {
		Logger.logI("A-0-FileService.start");
	}

	public void stop() {
		Logger.logI("B-*-FileService.stop");
		// After stop, file calls throw a NullPointerException until init runs again.
		FS = null;
	}

	public ServiceSummary getSummary() {
		return null;
	}

	public String getType() {
		return FileService.class.getName();
	}

	public String getRemoteClass() {
		// The remote counterpart is named only by this string.
		return "com.mirevo.web.modules.webreport.service.RemoteFileServiceImpl";
	}

	public boolean exists(String filePath) {
		return FS.exists(filePath);
	}

	public Handle open(String filePath, String mode) throws FileNotFoundException {
		return FS.open(filePath, mode);
	}

	public FileStream openEx(String filePath, String mode) throws FileNotFoundException {
		return FS.openEx(filePath, mode);
	}

	public FileStream getFileStream(Handle handle) throws FileNotFoundException {
		return FS.getFileStream(handle);
	}

	public long length(Handle handle) throws IOException {
		return FS.length(handle);
	}

	public long getpos(Handle handle) throws IOException {
		return FS.getpos(handle);
	}

	public void seek(Handle handle, long pos) throws IOException {
		FS.seek(handle, pos);
	}

	public byte[] read(Handle handle, int len) throws IOException {
		return FS.read(handle, len);
	}

	public void write(Handle handle, byte[] data) throws IOException {
		FS.write(handle, data);
	}

	public void close(Handle handle) throws IOException {
		FS.close(handle);
	}
}
