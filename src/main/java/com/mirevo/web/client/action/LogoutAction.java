/*
 * Ends the process in the service, destroys the local process object that init looked up, and
 * replies with an empty result; isRestricted returns false here.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.ActionResultImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class LogoutAction extends AbstractAction {
	public int _doAction(HttpServletRequest req, HttpServletResponse res) {
		this.webos.logout(this.E.getPID());
		this.proc.destroy();
		super.writeResultMessage(res, new ActionResultImpl(), this.locale);
		return 0;
	}

	public boolean isRestricted() {
		return false;
	}
}
