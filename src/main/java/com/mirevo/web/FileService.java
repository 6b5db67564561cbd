/*
 * Declares file access by path or by handle: open returns a Handle that the later length, getpos,
 * seek, read, write and close calls name, while openEx returns a FileStream that offers the same
 * operations on one file.
 */
package com.mirevo.web;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Random access to files by handle.
 */
public interface FileService {
	/**
	 * A Handle is Serializable so RemoteWebOSService can pass it across RMI; FileHandle, for one,
	 * compares by its id.
	 */
	public interface Handle extends Serializable {
	}

	public interface FileStream {
		public void close() throws IOException;

		public long length() throws IOException;

		public void seek(long pos) throws IOException;

		public long getpos() throws IOException;

		public byte[] read(int len) throws IOException;

		public void write(byte[] data) throws IOException;
	}

	public boolean exists(String filePath);

	public Handle open(String filePath, String mode) throws FileNotFoundException;

	public FileStream openEx(String filePath, String mode) throws FileNotFoundException;

	public FileStream getFileStream(Handle handle) throws FileNotFoundException;

	public long length(Handle handle) throws IOException;

	public long getpos(Handle handle) throws IOException;

	public void seek(Handle handle, long pos) throws IOException;

	public byte[] read(Handle handle, int len) throws IOException;

	public void write(Handle handle, byte[] data) throws IOException;

	public void close(Handle handle) throws IOException;
}
