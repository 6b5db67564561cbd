/*
 * Base class for insert actions: buildCommonParams fills the engine parameter table with entries
 * that every subclass shares, and the subclass then adds its own entries and calls doAction0.
 * Position, parent container and flags come from the request properties, while style, security
 * policy, pre-expression and title come from the ComponentDef. When style inheritance is on, the
 * method overwrites cDef's style with the current report's CSS file name, so any later getStyle
 * call on the same definition returns that name.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.SecurityDef;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.webreport.service.util.InsertKit;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public abstract class InsertAction extends WRPTSAbstractAction {

	protected void buildCommonParams(Hashtable<String, Object> params, Properties props, ComponentDef cDef) throws WRException {
		params.put("rpt_name", E.getWebReport().getCurrentReportSheet());
		params.put("parent_container", props.getProperty("jrd_comp"));
		params.put("bl_name", getEngineBVName(cDef));
		params.put("x", props.get("jrd_x"));
		params.put("y", props.get("jrd_y"));
		params.put("style_inherit", String.valueOf(cDef.isInheritStyle()));
		params.put("replace_current_style", "false");
		// Flags arrive as strings: is_increase_container defaults to "false", and
		// insert_as_new_line_type defaults to "0".
		params.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));
		params.put("is_studio_env", "true");

		String offset = props.getProperty("jrd_offset");
		if (offset != null)
			params.put("offset", offset);

		String lineType = props.getProperty("jrd_line_type", Integer.toString(0));
		params.put("insert_as_new_line_type", lineType);

		if (cDef.isInheritStyle()) {
			JetRptReport rpt = E.getWebReport().getJetRptSet().getCurReport();
			String cssStyle = ObjectLogicFactory.getViewLogic().getCSSFileName(rpt);
			cDef.setStyle(cssStyle);
		}

		String security = getSecurity(cDef);
		if (security != null)
			params.put("security_name", security);

		Object exp = cDef.getExpression();

		// A pre-expression is added only when the definition carries one; a JSON parse failure
		// becomes WRException 196610 wrapping the cause.
		if (exp != null) {
			Expression expObj;
			try {
				expObj = Expression.parse(exp);
			} catch (JSONException e) {
				throw new WRException(196610, e);
			}
			IExpression iexp = ExpressionKit.transExpression(expObj);
			params.put("pre_expression", ExpressionKit.createIExpressionInfo(null, null, null, iexp));
		}
		
		// The title entry is added only when InsertKit builds a non-null DisplayFieldInfo from the
		// definition's title.
		DisplayFieldInfo title = InsertKit.getComponentTitle(cDef.getTitle());
		if(title != null) {
			params.put("component_title_information", title);
		}
	}

	/**
	 * Returns null when the definition has no SecurityDef, and buildCommonParams then leaves
	 * security_name out.
	 */
	private String getSecurity(ComponentDef cDef) {
		String ret = null;
		SecurityDef sDef = cDef.getSecurityDef();
		if (sDef != null)
			ret = sDef.getPolicyName();
		return ret;
	}
}
