/*
 * Closes the current window and removes it from the window manager. By default the session data is
 * cleaned as well.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ResultImpl;
import com.mirevo.web.WRException;

public final class CloseWindowAction extends WRPTCAbstractAction {
	@Override
	public int doAction(javax.servlet.ServletRequest req, javax.servlet.ServletResponse res) {
		// check environment
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		boolean cleansession = true;
		// Cleaning stays on when the parameter is absent; any value other than "true" turns it
		// off.
		String tmp = (String) reqParams.get("jrd_cleansession");
		if (tmp != null)
			cleansession = "true".equals(tmp);

		win.close(cleansession);
		win = null;
		WM.closeWindow(tid);

		return super.writeResultMessage(res, new ResultImpl(), locale);
	}	
}
