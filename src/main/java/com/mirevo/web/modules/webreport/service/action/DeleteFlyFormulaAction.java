/*
 * Deletes an on-the-fly formula from the current report. The jrd_objdef JSON is parsed into a
 * FormulaDef. An engine that is not a WizardEngine is treated as a StudioEngine: the fly resource
 * is removed through its structure engine, and the dirty, undo and redo flags are refreshed. A
 * WizardEngine instead has the formula deleted from the business scope through DataKit. Each
 * failure returns a logged error, and success ends with updateDynamicResource.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormulaDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.FlyResourceScopeImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WizardEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

/**
 * delete fly formula.
 * 
 */
public class DeleteFlyFormulaAction extends WRPTSAbstractAction {
	/**
	 * do action.
	 */
	public ActionResultImpl doAction(ActionParameter params) {
		Properties props = params.getAllParameters();
		
		String json = props.getProperty("jrd_objdef");
		FormulaDef formula = null;
		
		try {
			formula = FormulaDef.parse_3(json);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		
		WebReport wrpt = E.getWebReport();
		JetUUniverse catalog = wrpt.getCatalog();
		JetRptReport report = wrpt.getJetRptSet().getCurReport();
		String ds = formula.getDataSourceName();
		String query = formula.getQueryName();
		String bv = formula.getBusinessName();
		int dsType = formula.getDataSourceType();
		
		String rptName = wrpt.getCurrentReportSheet();
		
		// The scope is built for both branches, but only the wizard branch uses it.
		Scope scope = DataKit.buildBusinessScope(catalog, report, ds, query, bv, dsType);
		
		boolean succeed = false;
		
		try {
			// dynamic resource or on-the-fly formula
			if(!(E instanceof WizardEngine)) {
				// The fly resource is keyed by data source, query, the key from
				// DataKit.getFlyResourceKey, the current sheet name and the source type.
				FlyResourceScopeImpl flyScope = new FlyResourceScopeImpl(ds, query,
						DataKit.getFlyResourceKey(ds, query, bv), rptName, dsType);

				StructureJetEngine jetEngine;
				try {
					jetEngine = ((StudioEngine)E).getJetEngine();
					jetEngine.removeFlyResource(flyScope, formula.getQualifyDispName());
					// Status is refreshed only after a successful removal, so undo and redo
					// reflect the deletion.
					succeed = true;
					
					this.getCurrentStatus();
				} catch (JRScheduleException e) {
					// JRScheduleException maps to 327682, and a WRException from either branch is
					// caught by the outer catch.
					WRException we = new WRException(327682, e);
					Logger.logE(we);
					return new ActionResultImpl(we);
				}
			}
			// businessView
			else 
				succeed = DataKit.deleteDynamicFormula(scope, formula.getQualifyDispName());
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		
		// A false result from deleteDynamicFormula ends with error 16711681 and skips
		// updateDynamicResource.
		if(!succeed) {
			WRException we = new WRException(16711681, 
					"Delete dynamaic formula is failed.");
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		
		// The web report's dynamic resources are refreshed only after a successful delete.
		E.getWebReport().updateDynamicResource();
		return new ActionResultImpl();
	}
	
	/**
	 * fetch current engine status, update the ReportInfoImpl.
	 */
	protected void getCurrentStatus() {
		
		WebReport wrpt = E.getWebReport();
		ReportInfoImpl rptInfo = wrpt.getReportInfo();
		StructureJetEngine jetEngine = ((StudioEngine)E).getJetEngine();
		
		// The report is always marked dirty, while undo and redo availability is copied from the
		// structure engine.
		rptInfo.setIsDirtyReport(true);
		
		rptInfo.setCanUndo(jetEngine.canUndo());
		rptInfo.setCanRedo(jetEngine.canRedo());
	}
	
}
