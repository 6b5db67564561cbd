/*
 * Moves a dashboard's filter history back, forward or clears it, then builds a per-gadget
 * response. For each engine with navigator results, it groups those results with an op-4 entry for
 * every affected component of that gadget. It also lists the touched gadget ids under "gadgets"
 * and the filter-control dependencies under "fcs".
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrowserNavigatorAction extends AbstractAction {
	protected ActionResult _doAction(ActionParameter Aparam) {
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		LCSetEngineImpl LSE = this.getLCSetEngine(dashID);
		FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();
		// "jrd_navType" must be a numeric string: 0 steps back, 1 steps forward and 2 clears all.
		// Any other value leaves comps null, so no component entries are added.
		int navType = Integer.parseInt((String) Aparam.getParameter("jrd_navType"));
		
		ActionResultImpl res = null;
		List<ComponentKey> comps = null;
		if (navType == 0) {
			comps = FCE.back();
		} else if (navType == 1) {
			comps = FCE.forward();
		} else if (navType == 2) {
			comps = FCE.clearAll();
		}
		// Builds the gadget list from the affected components without duplicates. For example,
		// components in gadgets g1, g1 and g2 give [g1, g2].
		List<String> aGadgets = new ArrayList<String>();
		int size = (comps == null) ? 0 : comps.size();
		for (int i = 0; i < size; i++) {
			String olcid = comps.get(i).getLcid();
			if (!aGadgets.contains(olcid)) {
				aGadgets.add(olcid);
			}
		}
		
		ResultObjectImpl resultObj = new ResultObjectImpl();
		Map<String, LCEngineImpl> EM = LSE.getLCEngineMap(); 
		if (EM != null) {
			for (String engineKey : EM.keySet()) {
				LCEngineImpl LE = LSE.getLCEngine(engineKey);
				// Each engine's results reflect whether back and forward are still possible after
				// the move above.
				List<ComponentActionResult> rst = FilterCtrlTool
						.getNavigagorResult(LE.getWebReport(),
								FCE.canBack(), FCE.canForward());
				// Engines with no navigator results are left out of both the map and the gadget
				// list.
				if (rst != null && rst.size() > 0) {
					ResultSet compResultSet = new ResultSet();
					for (ComponentActionResult compRst : rst) {
						compResultSet.addResult(compRst);
					}
					if (comps != null) {
						for (ComponentKey comp : comps) {
							// The match is case-insensitive, and each matching component adds a
							// level-0, op-4 entry named by its instance.
							if (comp.getLcid().equalsIgnoreCase(engineKey)) {
								ComponentActionResult compRes = new ComponentActionResult();
								compRes.setLevel(0);
								compRes.setOp(4);
								compRes.setName(comp.getInst());
								compResultSet.addResult(compRes);
							}
						}
					}
					resultObj.put(engineKey, compResultSet);
					if (!aGadgets.contains(engineKey)) {
						aGadgets.add(engineKey);
					}
				}
			}
		}
		try {
			resultObj.put("gadgets", JSONArray.listToJSONArray(aGadgets));
		} catch (JSONException e) {
			// Failing to encode the gadget list ends the action with error 0x30001.
			WRException we = new WRException(0x30001, e);
			res = new ActionResultImpl(we);
			return res;
		}
		
		List<ComponentKey> dependFCs = new ArrayList<ComponentKey>();
		// A null component list becomes an empty list, so the dependency lookup always gets a
		// list.
		if (comps != null) {
			dependFCs.addAll(comps);
		}
		JSONArray dependsArra = FilterCtrlTool.getFCDepends(FCE, dependFCs);
		resultObj.put("fcs", dependsArra);
		
		res = new ActionResultImpl(resultObj);
		return res;
	}

}
