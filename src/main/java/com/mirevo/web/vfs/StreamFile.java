/*
 * A virtual file whose content comes from pluggable input and output stream providers. Each
 * accessor fails with a WRException when its provider is missing, and destroy releases both
 * providers before the base cleanup.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.WRException;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamFile extends MemvFile
{
	private InputStreamProvider inp;

	private OutputStreamProvider oup;

	public StreamFile(VFile parent, String name, InputStreamProvider inp, OutputStreamProvider oup)
	{
		super(parent, name);
		this.inp = inp;
		this.oup = oup;
	}

	public InputStream in() throws WRException
	{
		if (inp == null)
		{
			throw new WRException(534287, "Can not found InputStreamProvider");
		}
		return inp.getInputStream();
	}

	public OutputStream out() throws WRException
	{
		if (oup == null)
		{
			throw new WRException(534287, "Can not found OutputStreamProvider");
		}
		return oup.getOutputStream();
	}

	public void destroy()
	{
		if (inp != null)
		{
			inp.destroy();
			inp = null;
		}

		if (oup != null)
		{
			oup.destroy();
			oup = null;
		}
		super.destroy();
	}
}
