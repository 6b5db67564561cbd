package com.mirevo.web.modules.webreport.client.action;

/**
 * Deletes a fly formula by passing the request to the shared doAction0 handling.
 */
public final class DeleteFlyFormulaAction extends WRPTCAbstractAction {
	@Override
	public int doAction(javax.servlet.ServletRequest req, javax.servlet.ServletResponse res) {
		return super.doAction0(req, res);
	}
}
