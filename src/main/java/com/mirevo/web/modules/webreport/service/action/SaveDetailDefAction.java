/*
 * Saves a component's detail fields from the jrd_objdef definition, parsed with DetailDef.parse_2.
 * makeDetailInfo builds the engine parameters against the current report. The engine is then
 * called directly rather than through doAction0. Parse errors, scheduling errors and a null engine
 * result each become a logged WRException result; otherwise the engine result is extracted.
 */
package com.mirevo.web.modules.webreport.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptReport;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;

public class SaveDetailDefAction extends WRPTSAbstractAction {

	public ActionResultImpl doAction(ActionParameter params) {
		Properties props = params.getAllParameters();
		String defStr = props.getProperty("jrd_objdef");
		DetailDef detDef = null;
		try {
			detDef = DetailDef.parse_2(defStr);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		WebReport wrpt = E.getWebReport();
		JetRptReport report = wrpt.getJetRptSet().getCurReport();

		Hashtable<String, Object> engParams = makeDetailInfo(detDef, report);

		SRptSetActionResult eRes = null;
		try {
			// The op code depends on the chart_infomation entry, which makeDetailInfo adds only
			// when the preferences name a chart type: op 97 when present, op 11 otherwise.
			if (engParams.containsKey("chart_infomation"))
				eRes = ((StudioEngine) E).getJetEngine().doAction(97, engParams);
			else
				eRes = ((StudioEngine) E).getJetEngine().doAction(11, engParams);
		} catch (JRScheduleException e) {
			WRException we = new WRException(327682, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		if (eRes == null) {
			WRException we = new WRException(327683, "SRptSetActionResult is null.");
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		return extractActionResult(eRes);
	}

	/**
	 * Builds the engine parameters in one of two forms. With a chartType preference, the field is
	 * looked up as a chart. The definition from getCopyInstance then receives the chart type,
	 * showValue, the relyAxisY2 flag and the field names, and is sent with the component title
	 * left unmodified. Without it, the field names are sent as the DetailFields property text.
	 * relyAxisY2 is true only when the preference parses as true: "TRUE" gives true, while "yes"
	 * or absence gives false.
	 */
	private Hashtable<String, Object> makeDetailInfo(DetailDef detDef, JetRptReport report) {
		Hashtable<String, Object> map = new Hashtable<String, Object>();
		map.put("rpt_name", report.getInstName());
		String fieldName = detDef.getFieldInstName();
		map.put("comp_name", fieldName);
		StringArray sa = TemplateKit.getFieldNames(detDef.getFieldDefs());
		String chartType = null, showValue = null;
		boolean isRelyAxisY2 = false;
		KVMapDef prefs = detDef.getPrefs();
		if (prefs != null) {
			chartType = (String) prefs.get("chartType");
			showValue = (String) prefs.get("showValue");
			String relyAxisY2Value = (String) prefs.get("relyAxisY2");
			isRelyAxisY2 = relyAxisY2Value != null ? Boolean.parseBoolean(relyAxisY2Value) : false;
		}
		if (chartType != null) {
			JetRptChartPlatform chart = (JetRptChartPlatform) report.nameToObject(fieldName);
			ChartDefinition chartDef = chart.getChartDefinition().getCopyInstance();
			chartDef.setShowValueGotoDetailFields(chartType, showValue, isRelyAxisY2, (List) sa.getStringList());
			map.put("modify_component_title", "false");
			map.put("chart_infomation", chartDef);
		} else {
			Hashtable<String, String> props = new Hashtable<String, String>();
			props.put("DetailFields", sa.toString());
			map.put("properties", props);
		}
		map.put("modify_pre_expression", "false");
		return map;
	}
}
