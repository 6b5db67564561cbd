package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;

public class InsertGadgetAction extends AbstractAction {

	@Override
	protected ActionResultImpl _doAction(ActionParameter params) {
		// The gadget of jrd_objdef goes last into the panel jrd_dest of the dashboard jrd_dsbid.
		Gadget gadget = getGadgetDef(params);
		Dashboard D = getDashboard(params);
		D.addGadget((String) params.getParameter("jrd_dest"), gadget);
		return new ActionResultImpl(gadget);
	}

}
