/*
 * Applies interactively changed report parameters. doAction extracts the request's key/value map,
 * and the parameter engine returns the names that changed. refreshParams records those changes
 * with the server's task auditor. Only when some names changed is the engine asked to change those
 * values inside the critical section; the refresh is then marked finished and the engine result
 * turned into an action result. getCurrentStatus is overridden to do nothing.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;

public class RuntimeParameterAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		StudioEngine _E = (StudioEngine) E;
		ParameterEngine PE = _E.getParameterEngine();
		String[] modifiedParams;

		try {
			KVMapDef kvMap = ParameterEngineImpl.extractParams(params);
			modifiedParams = PE.interactive(kvMap);
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		refreshParams(modifiedParams);

		SRptSetActionResult setRes = null;
		if ((modifiedParams == null) || (modifiedParams.length == 0)) {
			return new ActionResultImpl();
		} else {
			try {
				// enter and exit are paired through finally, so the critical section is left on
				// success and on each caught failure. JRScheduleException maps to 327682 and any
				// other Throwable to 16711681, and both are logged and returned as error results.
				_E.getCritical().enter();
				setRes = _E.getJetEngine().changeParameterValues(modifiedParams);
			} catch (JRScheduleException e) {
				WRException we = new WRException(327682, e);
				Logger.logE(we);
				return new ActionResultImpl(we);
			} catch (Throwable t) {
				WRException we = new WRException(16711681, t);
				Logger.logE(we);
				return new ActionResultImpl(we);
			} finally {
				_E.getCritical().exit();
			}
			finishRefreshParams();
			// A null engine result is only traced and answered with an empty, successful result.
			if (setRes == null) {
				Logger.logT("After StructureJetEngine.changeParameterValues::\n\tSReportActionResult is null.");
				return new ActionResultImpl();
			}
		}
		return extractActionResult(setRes);
	}

	/**
	 * Builds a name-to-value map for the changed parameters, reports it to the task auditor, then
	 * marks the refresh started with the same timestamp. Names match case-insensitively because
	 * both sides are upper-cased; for example, a changed name "region" finds parameter "Region".
	 * An all-selected parameter is recorded as "All", otherwise its current values are recorded as
	 * a String array, and a parameter with null values is left out.
	 */
	private void refreshParams(String[] modifiedParamNames) {
		AbstractEngine AE = (AbstractEngine) E;
		Map<String, Object> param2Value = new Hashtable<String, Object>();

		Collection<ReportParameter> allParams = AE.getParameters(null);
		Map<String, ReportParameter> paramMap = new HashMap<String, ReportParameter>();

		for (ReportParameter p : allParams) {
			String pn = p.getName().toUpperCase();
			paramMap.put(pn, p);
		}
		List<ReportParameter> refreshParams = new ArrayList<ReportParameter>();
		// A null name array is treated as empty, so no values are recorded, but both auditor calls
		// below still run.
		for (String pn : (modifiedParamNames == null ? new String[0] : modifiedParamNames)) {
			ReportParameter p = paramMap.get(pn.toUpperCase());
			refreshParams.add(p);
		}

		if (refreshParams != null) {
			for (ReportParameter param : refreshParams) {
				String name = param.getName();
				if (param.isAllSelected()) {
					param2Value.put(name, "All");
				} else {
					List<String> vs = param.getCurrentValues();
					if (vs != null)
						param2Value.put(name, vs.toArray(new String[vs.size()]));
				}
			}
		}
		HttpRptServer server = HttpUtil.getHttpRptServer();
		TaskAuditor auditor = server.getTaskAuditor();
		long startTime = System.currentTimeMillis();
		auditor.taskParametersChanged(AE.getAuditorTaskID(), startTime, -1, param2Value);
		auditor.refreshParametersStarted(AE.getAuditorTaskID(), startTime);
	}

	/**
	 * Closes the auditor refresh opened by refreshParams with the current time; doAction calls it
	 * only after changeParameterValues returns without exception.
	 */
	private void finishRefreshParams() {
		HttpRptServer server = HttpUtil.getHttpRptServer();
		TaskAuditor auditor = server.getTaskAuditor();
		AbstractEngine AE = (AbstractEngine) E;
		auditor.refreshParametersFinished(AE.getAuditorTaskID(), System.currentTimeMillis());
	}

	@Override
	protected void getCurrentStatus() {
		// no need to get status.
	}
}
