/*
 * Sets conditional formatting on a named component of the report. The component named by jrd_comp
 * is looked up in the current report. A JetRptGMap gets its jrd_objdef parsed as map conditions
 * (icon and shadow images and sizes). Any other component gets plain conditions (font, border,
 * background). Each condition becomes a ConditionalFormatInfo, with its expression translated by
 * ExpressionKit when present. The array is sent with the sheet from jrd_sheet and operation 107
 * through doAction0. JSON errors become WRException 196610 and are logged and returned.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ConditionDef;
import com.mirevo.web.beans.ConditionFormatDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.GMapConditionDef;
import com.mirevo.web.beans.GMapConditionFormatDef;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;

/**
 * set condition format information.
 * <br/><b>function:</b>
 * set condition format information to report.
 */
public class ConditionFormatAction extends WRPTSAbstractAction{
	/**
	 * do action.
	 */
	public ActionResultImpl doAction(ActionParameter actionParams) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		Properties props = actionParams.getAllParameters();
		String compName = props.getProperty("jrd_comp");

		params.put("field_name", compName);
		
		boolean isGMap = false;
		// A name that resolves to nothing fails the instanceof test and is handled as a non-map
		// component.
		Object obj = E.getWebReport().getJetRptSet().getCurReport().nameToObject(compName);
		
		if(obj instanceof JetRptGMap)
			isGMap = true;
		
		String condefStrs = props.getProperty("jrd_objdef");
		Vector<ConditionalFormatInfo> data = null;
		
		if(isGMap) {
			try {
				data = getGMapConditionInfos(condefStrs);
			} catch (WRException e) {
				Logger.logE(e);
				return new ActionResultImpl(e);
			}
		} else {
			try {
				data = getConditionInfos(condefStrs);
			} catch (WRException e) {
				Logger.logE(e);
				return new ActionResultImpl(e);
			}
			
		}
		
		// data is non-null here because each branch either assigns it or returns early.
		params.put("condition_format_info", 
				data.toArray(new ConditionalFormatInfo[0]));
		// The sheet name comes from the client's jrd_sheet, not from the engine's current sheet.
		params.put("rpt_name", props.getProperty("jrd_sheet"));
		
		params.put("OP", 107);
		
		return super.doAction0(params);
	}
	
	/**
	 * Parses the plain condition JSON and converts each condition in list order, so an empty list
	 * yields an empty vector. A failing condition aborts the whole conversion.
	 */
	private Vector<ConditionalFormatInfo> getConditionInfos(String condStrs)
		throws WRException{
		Vector<ConditionalFormatInfo> conditions = new Vector<ConditionalFormatInfo>();
		
		ConditionFormatDef defs = null;
		try {
			defs = ConditionFormatDef.parse(condStrs);
		} catch (JSONException e) {
			throw new WRException(196610, e);
		}
		
		List<ConditionDef> conds = defs.getConditions();
		
		int len = conds.size();
		
		for(int i = 0; i < len; i ++) {
			ConditionDef def = conds.get(i);
			ConditionalFormatInfo cdf = buildConditionFormatInfo(def);
			
			conditions.add(cdf);
		}
		
		return conditions;
	}
	
	/**
	 * The JSON is parsed by GMapConditionFormatDef but held as a ConditionFormatDef. Each element
	 * is then cast to GMapConditionDef, which requires the map parser to have filled the list with
	 * that type.
	 */
	private Vector<ConditionalFormatInfo> getGMapConditionInfos(String condStrs)
		throws WRException{
		Vector<ConditionalFormatInfo> conditions = new Vector<ConditionalFormatInfo>();
		
		ConditionFormatDef defs = null;
		try {
			defs = GMapConditionFormatDef.parse(condStrs);
		} catch (JSONException e) {
			throw new WRException(196610, e);
		}
		
		List<ConditionDef> conds = defs.getConditions();
		
		int len = conds.size();
		
		for(int i = 0; i < len; i ++) {
			GMapConditionDef def = (GMapConditionDef)conds.get(i);
			
			ConditionalFormatInfo cdf = buildGMapConditionFormatInfo(def);
			
			conditions.add(cdf);
		}
		
		return conditions;
	}
	
	
	/**
	 * Builds the image-based variant of ConditionalFormatInfo from the icon and shadow sizes and
	 * URLs plus the image proportion flag. It carries no font or border data.
	 */
	private ConditionalFormatInfo buildGMapConditionFormatInfo(GMapConditionDef def)
		throws WRException{
		Expression exp = def.getExp();
		IExpression iexp = null;
		
		// The expression is optional, and a condition without one passes a null IExpression.
		if(exp != null) {
			iexp = ExpressionKit.transExpression(exp);
		}
		
		ConditionalFormatInfo cdF = new ConditionalFormatInfo(iexp,
				def.getIconWidth(), def.getIconHeight(),
				def.getShadowWidth(), def.getShadowHeight(),
				def.getIconURL(), def.getShadowURL(),
				def.isImgProportion());
		
		return cdF;
	}
	
	private ConditionalFormatInfo buildConditionFormatInfo(ConditionDef def)
		throws WRException{
		ConditionalFormatInfo cdF = null;
		
		Expression exp = def.getExp();
		IExpression iexp = null;
		
		if(exp != null) {
			iexp = ExpressionKit.transExpression(exp);
		}
		
		FontDef font = def.getFont();
		// One border line style is read and applied to all four sides.
		int borderStyle = def.getBorder().getLineStyle();
		
		// The client sends the font size in pixels, and it is converted to report units here.
		int unitFS = Unit.convertPixelToUnit(font.getFontSize());
		
		int ifColor = font.getFontColor();
		// A color value of 0 means no color and passes null. Other values are read as ARGB with
		// alpha, so 0xFFFF0000 is opaque red.
		Color fColor = ifColor == 0 ? null : new Color(ifColor,true);
		
		int ibColor = def.getBgColor();
		Color bColor = ibColor == 0 ? null : new Color(ibColor, true);
		
		cdF = new ConditionalFormatInfo(iexp, 
				borderStyle, borderStyle, borderStyle, borderStyle,
				font.getFontName(), unitFS, font.isFontBold(), font.isFontItalic(),
				font.isFontUnderLine(), fColor, bColor);
		
		return cdF;
	}
}
