/*
 * Chart variant of the component insert. It parses jrd_objdef as a ChartDef and wraps a JSON error
 * in a WRException with the code used for JSON errors in the sibling actions.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.util.json.JSONException;

public class WCreateChartAction extends WCreateDCAction {
	
	@Override
	public ComponentDef getComponentDef(String def) throws WRException {
		try {
			return ChartDef.parse(def);
		} catch (JSONException e) {
			throw new WRException(196610, e);
		}
	}
}
