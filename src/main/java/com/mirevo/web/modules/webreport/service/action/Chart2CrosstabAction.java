package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.modules.webreport.service.util.InsertKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.reportLogic.objectInfo.DisplayFieldInfo;

/**
 * Replaces the component named by jrd_comp with a crosstab described by jrd_objdef. doAction
 * accepts that definition as JSON text or as a CrosstabDef object. It adds an optional
 * pre-expression and title, then sends the request through doAction0.
 */
public class Chart2CrosstabAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		
		//replace chart with crosstab
		Hashtable<String,Object> engineParams = new Hashtable<String,Object>();
		Properties props = params.getAllParameters();
		// get is used rather than getProperty so that non-String values are kept; the entry must
		// be present.
		Object crsDef = props.get("jrd_objdef");
		CrosstabDef cDef = null;
		// A value whose class is named String is parsed as JSON; any other value is cast to
		// CrosstabDef.
		if (crsDef.getClass().getSimpleName().equals("String"))
		{
	        try
	        {
	        	cDef = CrosstabDef.parse((String)crsDef);	         
	        }
	        catch (JSONException e)
	        {
	        	WRException we = new WRException(196610, e);
	        	Logger.logE(we);
	        	return new ActionResultImpl(we);
	        }
		}else {
			cDef = (CrosstabDef)crsDef;
		}


		
		Expression exp = cDef.getExpression();
		IExpression iexp = null;
		// pre_expression is added only when the definition carries an expression.
		if (exp != null) {
			iexp = ExpressionKit.transExpression(exp);		

			engineParams.put("pre_expression", ExpressionKit.
					createIExpressionInfo(null, null, null, iexp));
		}
		
		
		engineParams.put("OP", new Integer(91));

		engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
		String comp = props.getProperty("jrd_comp");	
		engineParams.put("comp_name", comp);

		engineParams.put("crosstab_infomation", ComponentDef2EngineInfo.getCrosstableInfo(cDef));

		// Style inheritance is sent as "true" or "false" text, while replace_current_style is
		// always "false".
		engineParams.put("style_inherit", cDef.isInheritStyle() ? "true" : "false");
		engineParams.put("replace_current_style", "false");

		DisplayFieldInfo title = InsertKit.getComponentTitle(cDef.getTitle());

		// The title entry is left out when InsertKit returns no title.
		if (title != null) {			
			engineParams.put("component_title_information", title);
		}			
		
		return super.doAction0(engineParams);		
	}
}
