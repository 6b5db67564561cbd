/*
 * Returns a fixed text result without reading any parameters.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;

public final class DemoAction extends WRPTSAbstractAction {
	@Override
	public ActionResultImpl doAction(final ActionParameter params) {
		final ActionResultImpl result=new ActionResultImpl();
		result.setResultObject(new ResultObjectImpl("This is a demo action."));
		return result;
	}
}
