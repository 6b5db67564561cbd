/*
 * Changes the page setup of the report being edited from a JSON PageDef sent in jrd_objdef. The
 * media type is stored under "media" in the key-value map kept as text in the report's
 * templateName. TemplateKit.changePageSize then resizes the pages. A parse or resize error is
 * logged and returned as an error result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.reportset.JetRptReport;

public class WApplyPageSetupAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {
		Properties props = param.getAllParameters();

		String pageDefStr = props.getProperty("jrd_objdef");
		PageDef def = null;
		try {
			def = PageDef.parse(pageDefStr);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		WebReport wrpt = E.getWebReport();
		JetRptReport rpt = wrpt.getJetRptSet().getCurReport();

		// If templateName does not parse as a key-value map, a new empty map is used, and the
		// stored text becomes just the media entry.
		String temp = rpt.templateName.get();
		KVMapDef kvMap = null;
		try {
			kvMap = KVMapDef.parse(temp);
		} catch (JSONException e) {
			kvMap = new KVMapDef();
		}
		// The map is written back before the resize, so a failed resize still leaves the new media
		// value stored.
		kvMap.put("media", Integer.toString(def.getMediaType()));
		rpt.templateName.set(kvMap.toString());

		try {
			TemplateKit.changePageSize(rpt, def);
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		return new ActionResultImpl();
	}
}
