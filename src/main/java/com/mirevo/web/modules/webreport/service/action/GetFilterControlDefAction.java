/*
 * Looks up jrd_comp on the current report of the open engine's report set, then turns the filter
 * control's on-screen info into the answer through TemplateKit; anything else is logged and
 * answered as error 524303.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;

import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * Answers the definition (FilterControlDef) of the filter control named in jrd_comp.
 */
public class GetFilterControlDefAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		String comp = (String) params.getParameter("jrd_comp");
		JetRptReport rpt = E.getWebReport().getJetRptSet().getCurReport();
		// A null name skips the lookup, so it ends in the same error answer as an unknown name or
		// a component that is not a filter control.
		Object obj = comp == null ? null : rpt.nameToObject(comp);
		if (!(obj instanceof JetRptFilterControl)) {
			WRException we = new WRException(524303, "No filter control: " + comp);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		// The info is converted against the same report the control was found in.
		FilterControlInfo fcInfo = (FilterControlInfo) ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterInfo((JetRptFilterControl) obj);
		return new ActionResultImpl(TemplateKit.convertFilterControlInfo(fcInfo, rpt));
	}
}
