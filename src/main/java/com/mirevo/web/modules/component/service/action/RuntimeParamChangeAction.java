/*
 * Applies parameter values from a request to one gadget's parameter engine. If any value changed,
 * it reruns the gadget's structure engine for those parameter names and converts the engine result
 * with ReportAction.extractActionResult. Errors from either step become error results.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.service.Logger;

import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;

// This Action is for dashboard.
public class RuntimeParamChangeAction extends ReportAction {
	
	/**
	 * interactive returns the names of parameters whose values changed; only those names are
	 * passed to the engine.
	 */
	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		String dashID=(String)Aparam.getParameter("jrd_dsbid");
		String lcID=(String)Aparam.getParameter("jrd_lcid");
		LCEngineImpl LE = getLCEngine(dashID, lcID);
		ParameterEngine PE = LE.getParameterEngine();
		String[] modifiedParams;
		try {
			// Both request parsing and applying the values can throw WRException, which is logged
			// and returned as an error result.
			KVMapDef kvMap = ParameterEngineImpl.extractParams(Aparam);
			modifiedParams = PE.interactive(kvMap);
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		// When no parameter changed, an empty result is returned and the engine is not called.
		if (modifiedParams == null || modifiedParams.length == 0) {
			return new ActionResultImpl();
		}
		SRptSetActionResult setRes=null;
		// Engine failures are wrapped in the same way as in ReportAction.doAction0, so no
		// exception leaves this method.
		try {
			setRes= LE.getJetEngine().changeParameterValues(modifiedParams);
		} catch (JRScheduleException e) {
        	WRException we = new WRException(327682,e);
        	Logger.logE(we);
        	return new ActionResultImpl(we);
        } catch(final Throwable t){
        	WRException we = new WRException(16711681,t);
        	Logger.logE(we);
        	return new ActionResultImpl(we);
        }
		// A null engine result gives an empty, non-error result.
		if (setRes == null) {
			Logger.logT("After StructureJetEngine.changeParameterValues::\n\tSReportActionResult is null.");
			return new ActionResultImpl();
		}
		return extractActionResult(setRes, LE.getWebReport(), dashID, lcID);
	}	

}
