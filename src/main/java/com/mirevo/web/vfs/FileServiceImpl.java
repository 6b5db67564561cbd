/*
 * Keeps a process-wide table that maps opaque handles to open random-access files, so callers can
 * read, write, seek and close files by handle alone. Opening creates the stream first and only
 * then registers a fresh handle. Every other operation looks the stream up under the table's lock
 * and acts on it outside the lock. close removes the entry before closing, and destroy closes
 * every stream and clears the singleton.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.FileHandle;
import com.mirevo.web.FileService;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;

public final class FileServiceImpl implements FileService
{
	private static FileServiceImpl instance;

	private HashMap<Handle, FileStream> handles;

	/**
	 * Created lazily under the class lock, which the constructor also takes.
	 */
	public static FileServiceImpl getInstance()
	{
		synchronized (FileServiceImpl.class)
		{
			if (instance == null)
			{
				instance = new FileServiceImpl();
			}
		}
		return instance;
	}

	/**
	 * don't invoke this method, use getInstance()
	 */
	public FileServiceImpl()
	{
		// Only when no instance exists does the constructor create the handle table and register
		// this object as the instance.
		synchronized (FileServiceImpl.class)
		{
			if (instance != null)
			{
				return;
			}
			handles = new HashMap<Handle, FileStream>();
			instance = this;
		}
	}

	public void destroy()
	{
		synchronized (handles)
		{
			Iterator<Handle> it = handles.keySet().iterator();
			while (it.hasNext())
			{
				Handle key = it.next();
				FileStream f = handles.get(key);
				try
				{
					// Close failures are ignored so the remaining streams still get closed.
					f.close();
				}
				catch (IOException e)
				{
					// ignore e
				}
				it.remove();
			}
		}
		instance = null;
	}

	public boolean exists(String filePath)
	{
		File f = new File(filePath);
		return f.exists();
	}

	public Handle open(String filePath, String mode) throws FileNotFoundException
	{
		return open0(filePath, mode);
	}

	public long length(Handle handle) throws IOException
	{
		return getFileStream(handle).length();
	}

	public long getpos(Handle handle) throws IOException
	{
		return getFileStream(handle).getpos();
	}

	public void seek(Handle handle, long pos) throws IOException
	{
		getFileStream(handle).seek(pos);
	}

	public byte[] read(Handle handle, int len) throws IOException
	{
		return getFileStream(handle).read(len);
	}

	public void write(Handle handle, byte[] data) throws IOException
	{
		getFileStream(handle).write(data);
	}

	public void close(Handle handle) throws IOException
	{
		FileStream fs = null;
		synchronized (handles)
		{
			// An unknown or already closed handle raises FileNotFoundException.
			if (!handles.containsKey(handle))
			{
				throw new FileNotFoundException(handle.toString());
			}

			fs = handles.remove(handle);
		}
		fs.close();
	}

	public FileStream openEx(String filePath, String mode) throws FileNotFoundException
	{
		return getFileStream(open0(filePath, mode));
	}

	private Handle open0(String filePath, String mode) throws FileNotFoundException
	{
		Handle handle = null;
		// Because the file is opened outside the lock, a missing file throws before any handle is
		// registered.
		FileStream file = new FileStreamImpl(filePath, mode);
		synchronized (handles)
		{
			handle = new FileHandle(Tools.getUniqueID());
			handles.put(handle, file);
		}

		return handle;
	}

	public FileStream getFileStream(Handle handle) throws FileNotFoundException
	{
		FileStream stream;
		synchronized (handles)
		{
			if (!handles.containsKey(handle))
			{
				throw new FileNotFoundException(handle.toString());
			}

			stream = handles.get(handle);
		}
		return stream;
	}

	private class FileStreamImpl implements FileStream
	{
		private RandomAccessFile raf = null;

		public FileStreamImpl(String filePath, String mode) throws FileNotFoundException
		{
			raf = new RandomAccessFile(filePath, mode);
		}

		public void close() throws IOException
		{
			raf.close();
			raf = null;
		}

		public long length() throws IOException
		{
			return raf.length();
		}

		public void seek(long pos) throws IOException
		{
			raf.seek(pos);
		}

		public long getpos() throws IOException
		{
			return raf.getFilePointer();
		}

		public byte[] read(int len) throws IOException
		{
			// Returns at most len bytes, and fewer near the end. With length 100, position 90 and
			// len 20, the buffer holds 10 bytes; at end of file it is empty.
			long r = length() - getpos();
			byte[] buf = r > len ? new byte[len] : new byte[(int) r];
			raf.read(buf);
			return buf;
		}

		public void write(byte[] data) throws IOException
		{
			raf.write(data);
		}
	}
}
