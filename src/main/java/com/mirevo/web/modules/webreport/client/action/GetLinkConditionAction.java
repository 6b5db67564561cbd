/*
 * Hands the entire request to the base class's doAction0 without any handling of its own.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetLinkConditionAction extends WRPTCAbstractAction
{
	public int doAction (ServletRequest req, ServletResponse res) {
		return super.doAction0(req, res);
	}
}
