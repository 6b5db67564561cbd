package com.mirevo.web;

import com.mirevo.web.util.ID;

/**
 * The result of a module's action, with the process and module it came from and named extras.
 */
public interface ActionResult extends Result {
	public String getModuleName();

	public String getPID();

	public Object getObject(String key);

	public void setObject(String key, Object value);

	public Object rmvObject(String key);

	public ID getChannelID();

	public void setChannelID(ID channel_id);

	public ID getTerminalID();

	public void setTerminalID(ID terminl_id);

	public int getMemoryVersion();

	public void setMemoryVersion(int version);
}
