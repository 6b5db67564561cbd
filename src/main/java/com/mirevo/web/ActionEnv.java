package com.mirevo.web;

import com.mirevo.web.util.ID;

import java.io.File;

/**
 * What an action is run with: its module, name, parameters, user, process id and attributes.
 */
public interface ActionEnv {
	public Object getAttribute(String name);

	public String getModuleName();

	public String getActionName();

	public ActionParameter getActionParameter();

	public UserInfo getUserInfo();

	public ID getPID();

	public File getTempDir();
}
