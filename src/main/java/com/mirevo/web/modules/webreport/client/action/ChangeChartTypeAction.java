/*
 * Changes nothing itself: the request is handed to the inherited doAction0, and that method's
 * status is returned.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class ChangeChartTypeAction extends WRPTCAbstractAction {

	public int doAction(ServletRequest req, ServletResponse res) {
		return super.doAction0(req, res);
	}

}// end of class ChangeChartTypeAction
