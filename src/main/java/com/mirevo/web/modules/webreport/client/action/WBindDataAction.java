/*
 * Runs the shared doAction0 of WRPTCAbstractAction unchanged, adding no request handling of its
 * own.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class WBindDataAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		return super.doAction0(req, res);
	}
}
