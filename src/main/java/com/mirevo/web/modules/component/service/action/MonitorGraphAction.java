/*
 * Applies monitoring settings to a chart through a single batch engine operation, 125. A working
 * ChartDefinition is obtained from the chart and given the refresh interval and displayed-value
 * count from "chartDef". It is then wrapped in a format sub-action (97). The Y and Y2 axis maxima
 * from "paperPops" go into a property sub-action (11) aimed at the paper instance. Both
 * sub-actions are carried in "sub_action_params" and handed to doAction0.
 */
package com.mirevo.web.modules.component.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IActionParameter;

public class MonitorGraphAction extends ReportAction {
	protected ActionResult _doAction(ActionParameter Aparam) {
		/**
		 * def = { "chartDef": { "interval", "disNum" }, "paperPops": {
		 * "paperInstName" //label comp name, "yMax", "y2Max" } }
		 */
		JSONObject def = (JSONObject) Aparam.getParameter("jrd_objdef");

		// jrd_objdef is required; without it an error result is returned before any engine is
		// looked up.
		if (def == null) {
			return new ActionResultImpl(new WRException(
					524293, "jrd_objdef"
							+ "is null."));
		}

		String compName = (String) Aparam.getParameter("jrd_comp");
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");

		LCEngineImpl LE = getLCEngine(dashID, lcID);

		WebReport wrpt = LE.getWebReport();
		JetRptReportSet rptSet = wrpt.getJetRptSet();
		// The cast assumes compName names a chart platform object in the report set.
		JetRptChartPlatform platform = (JetRptChartPlatform) rptSet
				.nameToObject(compName);
		ChartDefinition definition = platform.getChartDefinition()
				.getCopyInstance();

		// paperPops and chartDef must both be present, since their fields are read without a null
		// check.
		JSONObject paperPops = def.optJSONObject("paperPops");
		Hashtable<String, Object> propsParam = new Hashtable();
		propsParam.put("comp_name", paperPops.optString("paperInstName"));
		Hashtable<String, String> chProps = new Hashtable();
		// Hashtable rejects null values, so the optString results, which are strings, can be
		// stored directly.
		chProps.put("AxisYMaxValue", paperPops.optString("yMax"));
		chProps.put("AxisY2MaxValue", paperPops.optString("y2Max"));
		propsParam.put("properties", chProps);
		IActionParameterImpl chActionParam = new IActionParameterImpl(11,
				propsParam);

		JSONObject chartDef = def.optJSONObject("chartDef");
		// Missing interval or disNum default to 0.
		definition.setRefreshInterval(chartDef.optInt("interval", 0));
		definition.setDisplayValueNumber(chartDef.optInt("disNum", 0));

		Hashtable<String, Object> formatParams = new Hashtable();
		formatParams.put("rpt_name", LE.getCurrentReportSheet());
		formatParams.put("chart_infomation", definition);
		formatParams.put("comp_name", compName);
		// The string "false" is passed for both flags, so the format action is told to leave the
		// pre-expression and the component title unchanged.
		formatParams.put("modify_pre_expression", "false");
		formatParams.put("modify_component_title", "false");

		IActionParameterImpl formatActionParam = new IActionParameterImpl(97,
				formatParams);

		// The format action is listed before the property action, and the engine receives them in
		// this order.
		List actionParams = new ArrayList();
		actionParams.add(formatActionParam);
		actionParams.add(chActionParam);

		Hashtable<String, Object> engineParams = new Hashtable();

		engineParams.put("OP", Integer.valueOf(125));
		engineParams.put("sub_action_params", actionParams);
		engineParams.put("rpt_name", LE.getCurrentReportSheet());

		return super.doAction0(Aparam, engineParams);
	}

	/**
	 * Pairs an engine operation code with its parameter table so that a sub-action can be placed
	 * in the sub_action_params list; the op defaults to -1 only until the constructor sets it.
	 */
	class IActionParameterImpl implements IActionParameter {
		private Hashtable params = null;
		private int op = -1;

		public IActionParameterImpl(int op, Hashtable params) {
			this.op = op;
			this.params = params;
		}

		public int getOp() {
			return this.op;
		}

		public Hashtable getParams() {
			return this.params;
		}
	}
}
