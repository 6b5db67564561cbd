/*
 * Inserts a crosstab with engine operation 94. jrd_objdef may be a JSON string to parse or an
 * already built CrosstabDef. The definition is converted to a CrosstableInfo with position 0, and
 * the common insert parameters are then added before the table goes to doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.CrosstableInfo;

public class InsertCrosstabAction extends InsertAction {

	@Override
	public ActionResultImpl doAction(ActionParameter AParams) {
		Properties props = AParams.getAllParameters();
		Object crsDef = props.get("jrd_objdef");
		CrosstabDef cDef = null;
		if (crsDef instanceof String) {
			try {
				cDef = CrosstabDef.parse((String) crsDef);
			} catch (JSONException e) {
				WRException we = new WRException(196610, e);
				Logger.logE(we);
				return new ActionResultImpl(we);
			}
		} else {
			// Any value that is not a String is cast straight to CrosstabDef.
			cDef = (CrosstabDef) crsDef;
		}

		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("OP", Integer.valueOf(94));
		CrosstableInfo ctInfo = ComponentDef2EngineInfo.getCrosstableInfo(cDef);
		ctInfo.setPosition(0);
		params.put("crosstab_infomation", ctInfo);

		try {
			// Runs after the crosstab info is built; an error here is logged and returned, and
			// nothing reaches the engine.
			buildCommonParams(params, props, cDef);
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}
		return super.doAction0(params);
	}
}
