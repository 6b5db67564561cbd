/*
 * Returns the definition object of a named component in a subreport, looked up through the
 * component engine chosen by the dashboard and component-set ids in the request.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.LCEngineImpl;

public class GetComponentAction extends AbstractAction {

	@Override
	protected ActionResult _doAction( ActionParameter Aparam) {
		ActionResultImpl res = new ActionResultImpl();
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");
		LCEngineImpl LE = getLCEngine(dashID, lcID);
		
		String subReport = (String) Aparam.getParameter("jrd_subrpt");
        String compName = (String) Aparam.getParameter("jrd_comp");
        // No adapter or refresh-list handling is involved, so whatever this lookup throws
        // propagates unchanged.
        WebRptObject wobj = LE.getComponent(subReport, compName);
        res.setResultObject(wobj);
		return res;
	}
	
}
