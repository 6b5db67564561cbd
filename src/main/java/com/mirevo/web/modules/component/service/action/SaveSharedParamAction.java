/*
 * Stores the dashboard's shared-parameter groups from the "jrd_objdef" JSON array on its
 * component-set engine, converting them with TemplateKit. A missing or non-array value leaves the
 * stored groups untouched, and an empty result is returned in every case.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONArray;

public class SaveSharedParamAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter param) {
		String dashID = (String) param.getParameter("jrd_dsbid");
		LCSetEngineImpl lcSetEngine = super.getLCSetEngine(dashID);
		
		Object o = param.getParameter("jrd_objdef");
		if (o != null && o instanceof JSONArray) {
			lcSetEngine.setSharedParameter(TemplateKit.array2ListGroupParams((JSONArray) o));
		}
		
		return new ActionResultImpl();
	}

}
