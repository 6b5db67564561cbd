/*
 * Checks the grammar of an on-the-fly formula expression against the current report's business
 * scope, without changing the report. The formula JSON in jrd_objdef is parsed into a FormulaDef.
 * A Scope is built from the catalog, the current report and the formula's data source, query,
 * business name and type. DataKit.checkDynamicResourceGrammar then validates the expression. A
 * parse error, a thrown WRException or a false result each produce a logged error result, and
 * otherwise an empty success result is returned.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormulaDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * check fly formula.
 * 
 */
public class ChecksFlyFormulaAction extends WRPTSAbstractAction {
	/**
	 * do action.
	 */
	public ActionResultImpl doAction(ActionParameter params) {
		ActionResultImpl res = null;
		Properties props = params.getAllParameters();
		
		String json = props.getProperty("jrd_objdef");
		FormulaDef formula = null;
		
		try {
			formula = FormulaDef.parse_3(json);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			res = new ActionResultImpl(we);
			return res;
		}
		
		WebReport wrpt = E.getWebReport();
		JetUUniverse catalog = wrpt.getCatalog();
		JetRptReport report = wrpt.getJetRptSet().getCurReport();
		// The data source type is passed along so the scope is resolved against the right kind of
		// source.
		Scope scope = DataKit.buildBusinessScope(catalog, report,
				formula.getDataSourceName(),
				formula.getQueryName(),
				formula.getBusinessName(),
				formula.getDataSourceType());
		
		boolean succeed = false;
		// without an instance name the display name is not qualified
		String qualifiedDisp = formula.getDispName();
		// A blank or whitespace-only instance name counts as missing, so an instance name of " "
		// also sends a null display name to the check.
		String instc = formula.getInstName();
		if(instc == null || instc.trim().length() == 0) {
			qualifiedDisp = null;
		}
		
		// check dynamic resource grammar
		try {
			succeed = DataKit.checkDynamicResourceGrammar(scope, formula.getExpression(), qualifiedDisp);
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		
		// A false result without an exception becomes the generic error 16711681, so every failed
		// check reaches the client as an error result.
		if(!succeed) {
			WRException we = new WRException(16711681, 
					"Check dynamaic resource grammar is failed.");
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		
		return new ActionResultImpl();
	}
	
}
