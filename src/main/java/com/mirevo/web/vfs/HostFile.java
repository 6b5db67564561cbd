/*
 * A virtual file pointing at a real host file, which it deletes from disk when destroyed, before
 * its attributes are discarded.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.util.FileUtil;

import java.io.File;

public class HostFile extends MemvFile
{
	public HostFile(VFile parent, String name, File realFile)
	{
		super(parent, name);
		this.type = 4;
		setAttribute("real", realFile);
	}

	public final File getRealFile()
	{
		return (File) getAttribute("real");
	}

	public void destroy()
	{
		File f = getRealFile();
		if (f != null)
		{
			FileUtil.deleteFile(f);
		}
		super.destroy();
	}
}
