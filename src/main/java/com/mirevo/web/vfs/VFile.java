/*
 * Contract shared by every node of the virtual file system, both files and directories. It covers
 * naming, parent links, owner, timestamps, a key-value attribute map and child operations that
 * take slash-separated paths; nodes are also discardable and convertible to JSON.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONObject;

import java.util.List;

public interface VFile extends JSONObject.JSONObjectable, Discardable
{
	public abstract int getType();

	public abstract String getName();

	public abstract VFile getParent();

	public abstract String getPath();
	
	public abstract String getOwner();
	
	public abstract void setOwner(String user);

	public abstract long createTime();

	public abstract long lastModified();
	
	public abstract void setLastModified(long time);

	public abstract Object getAttribute(String key);

	public abstract void setAttribute(String key, Object value);

	public abstract boolean isDir();

	public abstract boolean addFile(VFile file);

	public abstract VFile getFile(String path);

	public abstract VFile delete(String path);

	public abstract List<VFile> listFiles(VFileFilter filter);
}
