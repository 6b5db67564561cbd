/*
 * Applies a named style to one report component. The style definition in "jrd_objdef" may arrive
 * as JSON, as a string or as a ready StyleDef. The style name loses its "(Default)" suffix, is
 * resolved to a style file path, and is recorded in the report's template-name map under "style".
 * Finally the inherited doAction0 receives engine parameters with operation code 88.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.StyleDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;

public class ApplyStyleAction extends ReportAction {
	protected ActionResult _doAction(ActionParameter Aparam) {
		Object DEF = Aparam.getParameter("jrd_objdef");
		// A missing definition is reported as error 0x80005 before any engine lookup.
		if (DEF == null) {
			return new ActionResultImpl(new WRException(0x80005, "jrd_objdefis null."));
		}
		StyleDef def;
		try {
			if (DEF instanceof JSONObject) {
				def = StyleDef.parse((JSONObject) DEF);
			} else if (DEF instanceof String) {
				def = StyleDef.parse((String) DEF);
			} else {
				def = (StyleDef) DEF;
			}
		} catch (JSONException e) {
			WRException we = new WRException(0x30002, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		String compName = (String) Aparam.getParameter("jrd_comp");
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");
		LCEngineImpl LE = this.getLCEngine(dashID, lcID);
		String styleName = def.getStyleName();
		// A null style name becomes empty so the suffix search below cannot fail.
		if (styleName == null) {
			styleName = "";
		}
		// The style name is cut at the marker, so "Blue(Default)" becomes "Blue".
		if (styleName.indexOf("(Default)") != -1) {
			styleName = styleName.substring(0, styleName.indexOf("(Default)"));
		}
		String styleFileName = ResourceKit.getStyleFilePath(styleName);
		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
		engineParams.put("rpt_name", LE.getCurrentReportSheet());
		engineParams.put("comp_name", compName);
		engineParams.put("style_name", styleFileName);
		engineParams.put("style_inherit", String.valueOf(def.isInherit()));
		engineParams.put("replace_current_style", String.valueOf(def.isReplaceCurStyle()));
		engineParams.put("OP", 88);
		JetObject jetObject = LE.getWebReport().getJetRptSet().nameToObject(compName);
		// Only report components hold a template name; other component types skip this step.
		if (jetObject instanceof JetRptReport) {
			JetRptReport report = (JetRptReport) jetObject;
			String temp = report.templateName.get();
			KVMapDef kvMap;
			try {
				kvMap = KVMapDef.parse(temp);
			} catch (JSONException e) {
				// An unparsable template name is replaced by a fresh map, which drops its old
				// entries.
				kvMap = new KVMapDef();
			}
			kvMap.put("style", styleName);
			report.templateName.set(kvMap.toString());
		}
		return super.doAction0(Aparam, engineParams);
	}
}
