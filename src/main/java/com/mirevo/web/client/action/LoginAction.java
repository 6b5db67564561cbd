/*
 * Logs the env's user in through the WebOSService and returns the new process id as "pid". The id
 * is stored on the env, so afterAction reads this new id. Depending on makeout, the result is
 * written to the response or kept on the env.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.util.ID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class LoginAction extends AbstractAction implements Action {
	public int _doAction(HttpServletRequest req, HttpServletResponse res) {
		ID pid = this.webos.login(this.E.getUserInfo());
		((ActionEnvImpl) this.E).setPID(pid);
		ActionResultImpl ret = new ActionResultImpl();
		KVMapDef result = new KVMapDef();
		result.put("pid", pid.toString());
		ret.setResultObject(result);
		if (this.makeout)
			super.writeResultMessage(res, ret, this.locale);
		else
			((ActionEnvImpl) this.E).setResult(ret);
		return 0;
	}
}
