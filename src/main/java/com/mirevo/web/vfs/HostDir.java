/*
 * A virtual directory backed by a real host directory kept in the "real" attribute; unless told
 * otherwise, destroying it deletes that directory from disk.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.util.FileUtil;

import java.io.File;
import java.util.List;

public class HostDir extends MemvDir
{
	protected boolean doDelete;

	public HostDir(VFile parent, String name, File realFile, boolean...rm)
	{
		super(parent, name);
		// The optional flag defaults to true when omitted.
		this.doDelete = rm != null && rm.length > 0 ? rm[0] : true;
		this.type = 2;
		setAttribute("real", realFile);
	}

	public final File getRealFile()
	{
		return (File) getAttribute("real");
	}

	public boolean addFile(VFile file)
	{
		return super.addFile(file);
	}

	public VFile delete(String path)
	{
		return super.delete(path);
	}

	public VFile getFile(String path)
	{
		return super.getFile(path);
	}

	public boolean isDir()
	{
		return true;
	}

	public List<VFile> listFiles(VFileFilter filter)
	{
		return super.listFiles(filter);
	}
	
	public void destroy()
	{
		// The real file must be read before super.destroy, which discards the attributes.
		if(doDelete)
		{
			File f = getRealFile();
			if (f != null)
			{
				FileUtil.deleteFile(f);
			}
		}
		super.destroy();
	}
}
