/*
 * Lists the current user's uploaded files from the report server's ad hoc resource manager and
 * returns them as a JSON array named "uploads". Each name is matched to a stream file in the
 * user's VFS home directory. A name not found there gets a new stream file that reads its content
 * from the manager on demand.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FileDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.vfs.InputStreamProvider;
import com.mirevo.web.vfs.StreamFile;
import com.mirevo.web.vfs.VFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

public final class GetUploadResourcesAction extends AbstractAction {
	@Override
	protected int _doAction(HttpServletRequest req, HttpServletResponse res) {
		AdhocResourceManager AM = UserDataToolkit
				.getAdhocResourceManager(this.ctx.getHttpRptServer(req));
		String user = this.E.getUserInfo().getUserID();
		String[] files = null;
		try {
			files = AM.listFiles(user, "");
		} catch (Exception e) {
			WRException we = new WRException(262155, e);
			Logger.logE(we);
			// A listing failure is written to the response and returned as code 262155 rather than
			// thrown.
			super.writeErrorMessage(res, we, this.locale);
			return we.getErrorCode();
		}
		JSONArray ja = new JSONArray();
		VFile userDir = this.VFS.getHome().getFile(user);
		for (String name : files) {
			// Entries in the user directory are cast to StreamFile, so any other file type there
			// makes the cast fail.
			StreamFile resFile = (StreamFile) userDir.getFile(name);
			if (resFile == null) {
				InputStreamProvider inp = new MyInputStreamProvider(AM, user,
						"", name);
				resFile = new StreamFile(userDir, name, inp, null);
			}
			// Only the name and VFS path go into the JSON; the file content is not read here.
			FileDef fDef = new FileDef(null, name, resFile.getPath());
			try {
				ja.put(fDef.toJSONObject());
			} catch (JSONException e) {
				WRException we = new WRException(196609, e);
				Logger.logE(we);
				super.writeErrorMessage(res, we, this.locale);
				return we.getErrorCode();
			}
		}
		Message.writeMessage(req, res, new Message(new ResultObjectImpl(
				"uploads", ja), this.locale));
		return 0;
	}
}
