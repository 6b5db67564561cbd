/*
 * After the environment check, replies with a message built from the current report window itself.
 * The client thus receives the window's status in whatever form that message serializes it.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Message;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetWindowStatusAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}
		return super.writeMessage(res, new Message(win, locale));
	}
}
