/*
 * Carries the outcome of an action: the parent's error code, exception and result object, plus a
 * pid and module name set only through the constructors, channel and terminal IDs and a memory
 * version set afterwards, and a map of extra named objects. The six constructors pair each parent
 * form (empty, exception, result object) with an optional pid and module.
 */
package com.mirevo.web;

import com.mirevo.web.util.ID;

import java.util.HashMap;

public final class ActionResultImpl extends ResultImpl implements ActionResult {
	private String pid;
	private String module;
	private ID channel_id;
	private ID terminl_id;
	private int version;
	/**
	 * Transient, so extra objects do not survive serialization; it is created on the first
	 * setObject, and until then getObject and rmvObject return null.
	 */
	private transient HashMap<String, Object> map;

	private static final long serialVersionUID = -6099536813126587553L;

	public ActionResultImpl() {
		super();
	}
	public ActionResultImpl(String pid, String module) {
		super();
		this.pid = pid;
		this.module = module;
	}

	public ActionResultImpl(WRException we) {
		super(we);
	}
	public ActionResultImpl(String pid, String module, WRException we) {
		super(we);
		this.pid	 = pid;
		this.module = module;
	}
	
	public ActionResultImpl(ResultObject obj) {
		super(obj);
	}
	public ActionResultImpl(String pid, String module, ResultObject obj) {
		super(obj);
		this.pid	 = pid;
		this.module = module;
	}

	public String getModuleName() {
		return module;
	}

	public String getPID() {
		return pid;
	}

	public Object getObject(String key) {
		return (map != null ? map.get(key) : null);
	}

	public void setObject(String key, Object value) {
		if(map == null) {
			map = new HashMap<String, Object>();
		}
		map.put(key, value);
	}
	
	public Object rmvObject(String key) {
		return (map != null ? map.remove(key) : null);
	}
	
	protected void finalize() throws Throwable {
		if(map != null) {
			map.clear();
			map = null;
		}
		super.finalize();
	}

	public ID getChannelID() {
		return channel_id;
	}

	public void setChannelID(ID channel_id) {
		this.channel_id	 = channel_id;
	}

	public ID getTerminalID() {
		return terminl_id;
	}

	public void setTerminalID(ID terminl_id) {
		this.terminl_id = terminl_id;
	}
	
	public int getMemoryVersion() {
		return version;
	}
	
	public void setMemoryVersion(int version) {
		this.version = version;
	}
}
