/*
 * Writes an empty action result without calling the service; unlike the base class, isRestricted
 * returns false.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.ActionResultImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class HeartBeatAction extends AbstractAction {
	protected int _doAction(HttpServletRequest req, HttpServletResponse res) {
		super.writeResultMessage(res, new ActionResultImpl(), this.locale);
		return 0;
	}

	public boolean isRestricted() {
		return false;
	}
}
