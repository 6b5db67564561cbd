/*
 * Adds filter controls to the built-in filter container of the current report. The JSON map in
 * jrd_objdef holds a "filters" array. Each entry is parsed into a FilterControlDef, converted by
 * TemplateKit into a FilterControlInfo, built into a JetRptFilterControl and inserted into the
 * container. The first failure stops the loop and is returned as an error result, and controls
 * inserted before it stay in the report.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Properties;

import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptFilterControl;
import jet.reportLogic.builder.CreateFilterControlActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportset.JetRptReport;

public class WCreateFilterCtrlAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {
		ActionResultImpl res = null;
		Properties props = param.getAllParameters();

		String defStr = props.getProperty("jrd_objdef");
		KVMapDef def = null;
		try {
			def = KVMapDef.parse(defStr);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			res = new ActionResultImpl(we);
			return res;
		}

		JetRptReport rpt = E.getWebReport().getJetRptSet().getCurReport();
		JSONArray filterArra = (JSONArray) def.get("filters");

		// An empty array inserts nothing and still returns a success result.
		int len = filterArra.length();
		JSONObject o;
		FilterControlDef filter;
		FilterControlInfo fInfo;
		JetRptFilterControl filterCtrl;
		JetRptBnFilterCtrlContainer filterContainer;
		for (int i = 0; i < len; i++) {
			// Entries are handled in array order, so controls are inserted in the same order as
			// they are sent.
			o = filterArra.optJSONObject(i);
			filter = FilterControlDef.parse(o);
			try {
				fInfo = TemplateKit.convertFilterControlDef(filter);

				filterCtrl = (JetRptFilterControl) (new CreateFilterControlActionBuilder(
						fInfo)).build().doAction().get(0);
				// The container is fetched again on every pass and receives each new control in
				// turn.
				filterContainer = rpt.getBuildInFilterCtrlContainer();
				(new InsertOtherObjectActionBuilder(rpt, filterContainer,
						filterCtrl, -1, 0, 0)).build().doAction();

			} catch (Exception e) {
				// Any exception from conversion, building or insertion maps to the same error
				// code.
				WRException we = new WRException(327682,
						e);
				Logger.logE(we);
				res = new ActionResultImpl(we);
				return res;
			}
		}

		res = new ActionResultImpl();
		return res;
	}
}
