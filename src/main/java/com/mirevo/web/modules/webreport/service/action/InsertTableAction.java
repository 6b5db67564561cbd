/*
 * Inserts a table described by "jrd_objdef", which may arrive as a JSON string or as a TableDef
 * already built. buildCommonParams from InsertAction fills the shared engine entries. A business
 * scope is then built from the definition's data source, query and business names.
 * ComponentDef2EngineInfo uses that scope to turn the definition into the TableInfo sent with
 * operation 92.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.TableInfo;

public class InsertTableAction extends InsertAction {

	public ActionResultImpl doAction(ActionParameter params) {

		Properties props = params.getAllParameters();
		Object def = props.get("jrd_objdef");
		TableDef tDef = null;

		// A String is parsed as JSON; any other value is cast to TableDef directly.
		if (def instanceof String) {
			try {
				tDef = TableDef.parse((String) def);
			} catch (JSONException e) {
				WRException we = new WRException(196610, e);
				Logger.logE(we);
				return new ActionResultImpl(we);
			}
		} else
			tDef = (TableDef) def;

		Hashtable engineParams = new Hashtable();

		try {
			buildCommonParams(engineParams, props, tDef);
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}
		engineParams.put("OP", new Integer(92));

		WebReport wrpt = E.getWebReport();
		Scope scope = DataKit.buildBusinessScope(wrpt.getCatalog(), wrpt.getJetRptSet().getCurReport(),
				tDef.getDataSourceName(), tDef.getQueryName(), tDef.getBusinessName(), 2);

		TableInfo tInfo = ComponentDef2EngineInfo.getTableInfo(tDef, scope, null);

		// The position is fixed to "static" here, whereas the other insert actions read it from
		// jrd_position.
		tInfo.setProperty("position", "static");

		engineParams.put("table_infomation", tInfo);

		return super.doAction0(engineParams);
	}
}
