/*
 * Forwards the request to the inherited doAction0 and returns its status code without further
 * steps.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class ChangePropertiesAction extends WRPTCAbstractAction {

	public int doAction(ServletRequest req, ServletResponse res) {
		return super.doAction0(req, res);
	}
}
