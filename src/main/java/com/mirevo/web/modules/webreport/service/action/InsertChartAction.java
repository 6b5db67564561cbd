/*
 * Inserts a chart with engine operation 95. The chart definition is parsed from jrd_objdef and the
 * common insert parameters are filled in. Style, size, the engine chart definition and group infos
 * for category, series and an optional motion field are then added. A parse failure or a
 * buildCommonParams error is logged and returned as a failed result before doAction0 runs.
 */
package com.mirevo.web.modules.webreport.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.GroupInfo;

public class InsertChartAction extends InsertAction {
	/**
	 * Default size used when the request has no jrd_w or jrd_h; for example, a missing jrd_w sends
	 * "500" as the width.
	 */
	static final int CHART_W = 500;
	static final int CHART_H = 335;

	static final String CATEGORY = "category";
	static final String SERIES = "series";

	@Override
	public ActionResultImpl doAction(ActionParameter AParams) {
		Properties props = AParams.getAllParameters();
		ChartDef chartDef = null;
		try {
			chartDef = ChartDef.parse(props.getProperty("jrd_objdef"));
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		Hashtable<String, Object> params = new Hashtable<String, Object>();

		try {
			buildCommonParams(params, props, chartDef);
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		// Read after buildCommonParams, so with style inheritance on this is the report CSS file
		// name set there, not the parsed style.
		String styleName = chartDef.getStyle();
		if (styleName != null) {
			params.put("style_name", styleName);
		}
		String w = props.getProperty("jrd_w", String.valueOf(CHART_W));
		String h = props.getProperty("jrd_h", String.valueOf(CHART_H));

		params.put("width", w);
		params.put("height", h);

		ChartDefinition chartInfo = ComponentDef2EngineInfo.getChartDefinition(chartDef, null);
		params.put("chart_infomation", chartInfo);

		// Category and series infos are added only when non-null; the motion info is added
		// whenever a motion field is defined.
		GroupInfo categoryGroupInfo = ComponentDef2EngineInfo.getGroupInfo(chartDef.getCategory());
		if (categoryGroupInfo != null) {
			params.put("chart_category_group_info", categoryGroupInfo);
		}
		GroupInfo seriesGroupInfo = ComponentDef2EngineInfo.getGroupInfo(chartDef.getSeries());
		if (seriesGroupInfo != null) {
			params.put("chart_series_group_info", seriesGroupInfo);
		}
		FieldDef motionDef = chartDef.getMotionFiled();
		if (motionDef != null) {
			GroupInfo motionGroupInfo = ComponentDef2EngineInfo.getGroupInfo(motionDef);
			params.put("chart_motion_group_info", motionGroupInfo);
		}

		// Each chart inserted here gets a static position property.
		Hashtable defaults = new Hashtable();
		defaults.put("position", "static");
		params.put("properties", defaults);

		params.put("OP", 95);
		return super.doAction0(params);
	}
}
