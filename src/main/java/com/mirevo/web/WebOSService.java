package com.mirevo.web;

import com.mirevo.web.util.ID;

/**
 * The server side of WebOS: processes, module actions and files.
 */
public interface WebOSService extends FileService {
	/** length of the "/help/" prefix of help resource paths */
	public static final int HELPL = "/help/".length();

	public ID login(UserInfo user);

	public void logout(ID pid);

	public ActionResult doAction(ID pid, String moduleName, ActionParameter Aparam);

	public String getRealPath(String vfsPath);
}
