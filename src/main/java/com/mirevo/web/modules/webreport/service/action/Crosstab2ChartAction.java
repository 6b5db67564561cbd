/*
 * Inserts a chart built from an existing crosstab in the current sheet. The jrd_objdef JSON is
 * parsed into a ChartDef. The optional filter expression, chart definition, category and series
 * groups, title and style are translated into engine parameters. The chart size is converted from
 * pixels to units, and everything is sent with operation 90 through doAction0. A JSON parse
 * failure becomes a logged WRException 196610.
 */
package com.mirevo.web.modules.webreport.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.modules.webreport.service.util.InsertKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;

/**
 * insert chart action.
 * <br/><b>function:</b>
 * insert chart depend on report cross tab
 */
public class Crosstab2ChartAction  extends WRPTSAbstractAction{
	/**
	 * Default chart width and height in pixels, used when the request has no jrd_w or jrd_h.
	 */
	final static int CHART_W = 500;
	final static int CHART_H = 335;
	
	/**
	 * do action.
	 */
	public ActionResultImpl doAction(ActionParameter params) {
		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
		Properties props = params.getAllParameters();
			
		// parse json to ChartDef
		ChartDef chartDef = null;
		try {
			chartDef = ChartDef.parse(props.getProperty("jrd_objdef"));
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
			
		Expression exp = chartDef.getExpression();
		IExpression iexp = null;
				
		if(exp != null) {
			iexp = ExpressionKit.transExpression(exp);
			// Only a present expression adds pre_expression, and the other IExpressionInfo
			// arguments are passed as null.
			engineParams.put("pre_expression", 
					ExpressionKit.createIExpressionInfo(null, null, null, iexp));
		}
	
		// get table name
		String crosstabName = props.getProperty("jrd_comp");
		engineParams.put("comp_name", crosstabName);
		
		// get sheet name
		engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
			
		// get style if need
		String styleName = chartDef.getStyle();
		if(styleName != null) {
			engineParams.put("style_name", styleName);
		}
		
		// The flags are sent as the strings "true" and "false", and replace_current_style is
		// always "false".
		engineParams.put("style_inherit", chartDef.isInheritStyle() ? "true" : "false");
		engineParams.put("replace_current_style", "false");
			
		// try to translate chart info
		ChartDefinition chartInfo = ComponentDef2EngineInfo.getChartDefinition(chartDef, null);
		engineParams.put("chart_infomation", chartInfo);
	
		// try to get category group info
		GroupInfo categoryGroupInfo = ComponentDef2EngineInfo.getGroupInfo(chartDef.getCategory());
		// Group and title entries are added only when the ChartDef yields them, so a missing key
		// means no category, series or title.
		if(categoryGroupInfo != null) {
			engineParams.put("chart_category_group_info", categoryGroupInfo);
		}
				
		// try to get series group info
		GroupInfo seriesGroupInfo = ComponentDef2EngineInfo.getGroupInfo(chartDef.getSeries());
		if(seriesGroupInfo != null) {
			engineParams.put("chart_series_group_info", seriesGroupInfo);
		}
		
		Hashtable<String, String> extraProps = new Hashtable<String, String>();
		// With no jrd_w, the width is "500", which is converted by Unit.convertPixelToUnit and
		// stored as a string under Width in the properties table.
		String w = props.getProperty("jrd_w", String.valueOf(CHART_W));
		String h = props.getProperty("jrd_h", String.valueOf(CHART_H));
		
		// jrd_w and jrd_h must be decimal integer strings, because they go straight into
		// Integer.parseInt.
		int uw = Unit.convertPixelToUnit(Integer.parseInt(w));
		int uh = Unit.convertPixelToUnit(Integer.parseInt(h));
		extraProps.put("Width", Integer.toString(uw));
		extraProps.put("Height", Integer.toString(uh));
		engineParams.put("properties", extraProps);
			
		engineParams.put("OP", 90);
			
		// try to get component title
		DisplayFieldInfo title = InsertKit.getComponentTitle(chartDef.getTitle());
		if(title != null) {
			engineParams.put("component_title_information", title);
		}
	
		return super.doAction0(engineParams);
	}
	
}
