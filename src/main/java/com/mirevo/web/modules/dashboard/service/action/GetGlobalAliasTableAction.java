/*
 * Returns ResourceKit's global alias table as the action result, reading no parameters from the
 * request.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;

public final class GetGlobalAliasTableAction extends AbstractAction {
	
	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		ActionResultImpl res = new ActionResultImpl();
		res.setResultObject(
				ResourceKit.getGlobalAliasTable());
		return res;
	}
	
}
