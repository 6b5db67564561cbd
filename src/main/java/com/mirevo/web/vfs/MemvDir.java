/*
 * In-memory directory that keeps its children in a concurrent map keyed by name and resolves slash
 * paths through them. Children join when their own constructors call addFile, and destroy tears
 * down the whole subtree.
 */
package com.mirevo.web.vfs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemvDir extends MemvFile implements VFile
{
	private Map<String, VFile> files;

	public MemvDir(VFile parent, String name)
	{
		super(parent, name);
		this.type = 1;
		this.files = new ConcurrentHashMap<String, VFile>();
	}

	public boolean addFile(VFile file)
	{
		// Only a file whose parent is already this directory is accepted; a file with the same
		// name replaces the earlier one.
		if (!this.equals(file.getParent()))
		{
			return false;
		}

		files.put(file.getName(), file);
		setLastModified(System.currentTimeMillis());
		return true;
	}

	public VFile delete(String path)
	{
		VFile file = null;
		// A plain name is removed here, while a longer path is resolved and then removed from its
		// own parent. The removed file is returned, not destroyed.
		if (path.indexOf("/") == -1)
		{
			file = files.remove(path);
			setLastModified(System.currentTimeMillis());
		}
		else
		{
			file = getFile(path);
			if (file != null)
			{
				VFile p = file.getParent();
				file = p.delete(file.getName());
			}
		}
		return file;
	}

	public VFile getFile(String path)
	{
		String[] tmp = path.split("/");
		if (tmp.length == 1)
		{
			return files.get(path);
		}
		
		VFile root = null;
		int start = 0;
		// A leading "/" makes the path absolute from the file system root: "/home/u" looks up
		// "home" in the root, then "u".
		if(tmp.length == 0 || tmp[0].trim().length() == 0)
		{
			root = VFileSystem.getFileSystem().getRoot();
			start = 1;
		}
		else
		{
			root = this;
			start = 0;
		}
		
		VFile file = root;
		for (int i=start,len = tmp.length;i<len;i++)
		{
			file = file.getFile(tmp[i]);
			if (file == null)
			{
				break;
			}
		}
		return file;
	}

	public boolean isDir()
	{
		return true;
	}

	public List<VFile> listFiles(VFileFilter filter)
	{
		List<VFile> list = new ArrayList<VFile>();
		Iterator<VFile> it = files.values().iterator();
		while (it.hasNext())
		{
			VFile file = it.next();
			if(filter == null)
			{
				list.add(file);
			}
			else if (filter.accept(file))
			{
				list.add(file);
			}
		}
		return list;
	}

	public void destroy()
	{
		Iterator<VFile> it = files.values().iterator();
		while (it.hasNext())
		{
			VFile file = it.next();
			file.destroy();
			it.remove();
		}
		super.destroy();
	}
}
