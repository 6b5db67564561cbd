package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.component.service.ConfigurationEngine;
import com.mirevo.web.modules.component.service.action.ConfigAction.ConfigAtomActionInfo;
import com.mirevo.web.service.Logger;

/**
 * Answers the definition of the current report's custom action (filter, sort or property action)
 * named in jrd_comp: its instance name, the component it applies to and its type.
 */
public class GetActionDefinitionAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		String name = (String) params.getParameter("jrd_comp");
		ConfigurationEngine CE = new ConfigurationEngine(E.getWebReport().getJetRptSet().getCurReport(), null);
		ConfigAtomActionInfo info = CE.getActionMap().get(name);
		if (info == null) {
			WRException we = new WRException(524303, "No custom action: " + name);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		KVMapDef def = new KVMapDef();
		def.put("InstanceName", name);
		def.put("applyTo", info.applyTo);
		def.put("actionType", info.actionType.getCanonicalName());
		return new ActionResultImpl(def);
	}
}
