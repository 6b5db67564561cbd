/*
 * Opens a user's file from the ad hoc resource manager whenever a stream is requested, wrapping
 * failures as code 262151. It keeps the last opened stream so destroy can close it and drop the
 * manager reference.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.vfs.InputStreamProvider;

import java.io.IOException;
import java.io.InputStream;

import jet.server.intf.resource.AdhocResourceManager;

class MyInputStreamProvider implements InputStreamProvider {
	private AdhocResourceManager AM;
	private String user;
	private String path;
	private String name;
	private InputStream ins;

	public MyInputStreamProvider(AdhocResourceManager AM, String user,
			String path, String name) {
		this.AM = AM;
		this.user = user;
		this.path = path;
		this.name = name;
	}

	/**
	 * Each call opens a new stream and replaces the stored one.
	 */
	public InputStream getInputStream() throws WRException {
		try {
			this.ins = this.AM.readFile(this.user, this.path, this.name);
		} catch (Exception e) {
			throw new WRException(262151, e);
		}
		return this.ins;
	}

	public void destroy() {
		this.AM = null;
		if (this.ins != null)
			try {
				this.ins.close();
			} catch (IOException e) {
			} finally {
				this.ins = null;
			}
	}
}
