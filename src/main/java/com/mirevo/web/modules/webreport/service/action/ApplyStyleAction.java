/*
 * Applies a style to a report component. The style definition is parsed from jrd_objdef, and its
 * file path and flags go to the engine parameters. The style name is also recorded under the
 * "style" key of the report's template name, which is kept as a JSON key-value map.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.StyleDef;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;

public class ApplyStyleAction extends WRPTSAbstractAction {
	@Override
	public ActionResultImpl doAction(ActionParameter AParams)
	{
		Properties props = AParams.getAllParameters();

		try
		{
			StyleDef def = StyleDef.parse(props.getProperty("jrd_objdef"));

			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("rpt_name", E.getWebReport().getCurrentReportSheet());
			String compName = props.getProperty("jrd_comp");
			params.put("comp_name", compName);
			String styleName = def.getStyleName();
			if( styleName == null )
				styleName = "";
			// "(Default)" and everything after it is cut off, e.g. "Blue(Default)" becomes "Blue".
			// A null name was turned into "" just above, so this check cannot fail.
			if (styleName.indexOf("(Default)") != -1)
				styleName = styleName.substring(0, styleName.indexOf("(Default)"));
			String styleFileName = ResourceKit.getStyleFilePath(styleName);
			params.put("style_name", styleFileName);
			params.put("style_inherit", String.valueOf(def.isInherit()));
			params.put("replace_current_style", String.valueOf(def.isReplaceCurStyle()));

			params.put("OP", new Integer(88));
			JetObject jetObj = E.getWebReport().getJetRptSet().nameToObject(compName);
			if (jetObj instanceof JetRptReport) {
				JetRptReport report = (JetRptReport) jetObj;
				String temp = report.templateName.get();
				KVMapDef kvMap;
				try
				{
					kvMap = KVMapDef.parse(temp);
				}
				catch (JSONException e)
				{
					// A template name that cannot be parsed is replaced by a new map that holds
					// only the style.
					kvMap = new KVMapDef();
				}
				kvMap.put("style", styleName);
				report.templateName.set(kvMap.toString());
			}

			return super.doAction0(params);
		}
		catch (JSONException e)
		{
			// A bad jrd_objdef is logged and returned as an error result that carries the raw
			// text.
			WRException we = new WRException(196610, props.getProperty("jrd_objdef"));
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
	}
}
