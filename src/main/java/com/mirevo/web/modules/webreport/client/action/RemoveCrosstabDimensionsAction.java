/*
 * Handles this request entirely through the inherited doAction0 and returns the status code it
 * produces.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class RemoveCrosstabDimensionsAction extends WRPTCAbstractAction {
	public int doAction(ServletRequest req, ServletResponse res) {
		return super.doAction0(req, res);
	}
}
