/*
 * Applies a named CSS style to the current report page, then records the style name under "style"
 * in the key-value map kept as text in the report's templateName, and finally calls
 * getCurrentStatus.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.reportset.JetRptReport;

public class WApplyStyleAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {
		Properties props = param.getAllParameters();

		String styleName = props.getProperty("jrd_sn");
		String cssName = null;

		// A missing name, or "None" in any letter case, becomes "None". Any other name gets the
		// "<CSS>" suffix; for example "Blue" becomes "Blue<CSS>".
		if (styleName == null || "None".equalsIgnoreCase(styleName))
			cssName = "None";
		else
			cssName = styleName + "<CSS>";

		WebReport wrpt = E.getWebReport();

		JetRptReport report = wrpt.getJetRptSet().getCurReport();
		try {
			applyCSSStyle(report, cssName);
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		// Reached only when the style was applied; on failure the stored map is left unchanged.
		String temp = report.templateName.get();
		KVMapDef kvMap = null;
		try {
			kvMap = KVMapDef.parse(temp);
		} catch (JSONException e) {
			kvMap = new KVMapDef();
		}
		// Stores the name as sent in jrd_sn, without the "<CSS>" suffix.
		kvMap.put("style", styleName);
		report.templateName.set(kvMap.toString());
		getCurrentStatus();

		return new ActionResultImpl();
	}

	private void applyCSSStyle(JetRptReport rpt, String cssStyleName)
			throws WRException {
		// 只对页面自身应用style
		Vector<JetRptObject> objects = new Vector<JetRptObject>();
		objects.add(rpt);
		ComponentKit.applyCSSStyle(rpt, objects, cssStyleName);
	}
}
