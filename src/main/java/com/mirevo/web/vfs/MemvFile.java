/*
 * Base node of the in-memory virtual file system: a named leaf with an owner, times, a parent link
 * and a lazily created attribute map. Its directory operations return false or null, and MemvDir
 * overrides them. Constructing a node with a parent registers it in that parent at once.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MemvFile implements VFile
{
	private String name;

	private long createTime;

	private long lastModified;

	private String owner;

	private VFile parent;

	private HashMap<String, Object> attrs;

	protected int type;

	public MemvFile(VFile parent, String name)
	{
		if (parent != null && !parent.isDir())
		{
			throw new IllegalArgumentException("The parent must be a dir");
		}

		this.parent = parent;
		this.name = name;
		this.owner = "root";
		this.createTime = System.currentTimeMillis();
		this.type = 3;

		// Registration runs after name and parent are set, since addFile checks getParent and keys
		// by getName; subclass fields such as type are set only after this returns.
		if (parent != null)
		{
			this.parent.addFile(this);
		}
	}

	public final int getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	public long createTime()
	{
		return createTime;
	}

	public long lastModified()
	{
		return lastModified;
	}

	public void setLastModified(long time)
	{
		this.lastModified = time;
	}

	public VFile getParent()
	{
		return parent;
	}

	public String getPath()
	{
		List<String> list = new ArrayList<String>();
		VFile tmp = this;
		// Walks up to the node without a parent, prepending names: a node "x" under "home" under
		// the root gives "/home/x", and the root itself gives "".
		while (tmp.getParent() != null)
		{
			list.add(0, tmp.getName());
			tmp = tmp.getParent();
		}

		StringBuilder buf = new StringBuilder();
		for (String s : list)
		{
			buf.append("/").append(s);
		}
		return buf.toString();
	}

	public boolean addFile(VFile file)
	{
		return false;
	}

	public VFile delete(String path)
	{
		return null;
	}

	public VFile getFile(String path)
	{
		return null;
	}

	public List<VFile> listFiles(VFileFilter filter)
	{
		return null;
	}

	public Object getAttribute(String key)
	{
		if (attrs == null)
		{
			return null;
		}

		return attrs.get(key);
	}

	public void setAttribute(String key, Object value)
	{
		if (attrs == null)
		{
			attrs = new HashMap<String, Object>();
		}

		// A null value removes the key; either way lastModified advances.
		if (value == null)
		{
			attrs.remove(key);
		}
		else
		{
			attrs.put(key, value);
		}

		setLastModified(System.currentTimeMillis());
	}

	public boolean isDir()
	{
		return false;
	}

	public Object toJSONObject() throws JSONException
	{
		return null;
	}

	public void destroy()
	{
		if (attrs != null)
		{
			Iterator<String> it = attrs.keySet().iterator();
			while (it.hasNext())
			{
				Object o = attrs.get(it.next());
				// Attribute values that are Discardable are destroyed along with the file.
				if (o instanceof Discardable)
				{
					((Discardable) o).destroy();
				}
				it.remove();
			}
			attrs = null;
		}
		parent = null;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String user)
	{
		owner = user;
	}

	public String toString()
	{
		return getPath();
	}
}
