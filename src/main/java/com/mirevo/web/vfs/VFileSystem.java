/*
 * Lazily built singleton holding the virtual tree: a root "/" with proc, home and temp
 * directories, each registered in the root by its own constructor. mountHostFile adds a
 * host-backed directory under the root only if nothing is there yet. destroy tears down the whole
 * tree, so the next getFileSystem builds a fresh one.
 */
package com.mirevo.web.vfs;

import java.io.File;

public final class VFileSystem
{
	private static VFileSystem instance;

	private VFile root;

	private VFile proc;

	private VFile home;

	private VFile temp;

	public static VFileSystem getFileSystem()
	{
		synchronized (VFileSystem.class)
		{
			if (instance == null)
			{
				instance = new VFileSystem();
			}
		}
		return instance;
	}

	private VFileSystem()
	{
		this.root = new MemvDir(null, "/");
		this.proc = new MemvDir(root, "proc");
		this.home = new MemvDir(root, "home");
		this.temp = new MemvDir(root, "temp");
	}

	public VFile getRoot()
	{
		return root;
	}

	public VFile getHome()
	{
		return home;
	}

	public VFile getProc()
	{
		return proc;
	}

	public VFile getTemp()
	{
		return temp;
	}

	public void mountHostFile(File realPath, String point)
	{
		synchronized (this)
		{
			VFile file = root.getFile(point);
			if (file == null)
			{
				file = new HostDir(root, point, realPath);
			}
		}
	}

	public void destroy()
	{
		if (instance == null)
		{
			return;
		}
		root.destroy();
		root = null;
		proc = null;
		instance = null;
	}
}
