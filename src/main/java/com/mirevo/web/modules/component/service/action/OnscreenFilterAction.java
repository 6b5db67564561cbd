/*
 * Applies the values chosen in an on-screen filter control and gathers what every gadget must
 * refresh. The values from "jrd_exp" are set on the dashboard's FilterCtrlEngine, which returns
 * the affected components. For each gadget engine that has navigator results, a ResultSet holds
 * those results plus one op-4 entry per affected component in that gadget. The response also lists
 * the gadget ids involved under "gadgets" and the dependent filter controls under "fcs".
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
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnscreenFilterAction extends AbstractAction {
  protected ActionResult _doAction(ActionParameter Aparam) {
    String dashID = (String)Aparam.getParameter("jrd_dsbid");
    String lcID = (String)Aparam.getParameter("jrd_lcid");
    String fInst = (String)Aparam.getParameter("jrd_comp");

    LCSetEngineImpl LSE = getLCSetEngine(dashID);
    FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();

    /** get value array and retrieve which component will refresh */
    Object EXP = Aparam.getParameter("jrd_exp");
    // If jrd_exp is missing or neither a JSONArray nor a String, strArra stays null and an empty
    // value array is passed to the filter engine.
    JSONArray strArra = null;
    try {
      if (EXP != null) {
        if ((EXP instanceof JSONArray))
          strArra = (JSONArray)EXP;
        else if ((EXP instanceof String))
          strArra = new JSONArray((String)EXP);
      }
    } catch (JSONException e) {
      return new ActionResultImpl(new WRException(196610, e));
    }

    int len = strArra == null ? 0 : strArra.length();
    String[] value = new String[len];
    for (int i = 0; i < len; i++) {
      // optString yields a string for each element whatever its JSON type.
      value[i] = strArra.optString(i);
    }

    List<ComponentKey> comps = FCE.setFCValue(lcID, fInst, value);
    List aGadgets = new ArrayList();
    int size = comps.size();
    String olcid = null;
    // Collects the distinct gadget ids of the affected components in first-seen order.
    for (int i = 0; i < size; i++) {
      olcid = comps.get(i).getLcid();
      if (!aGadgets.contains(olcid))
      {
        aGadgets.add(olcid);
      }
    }
    ResultObjectImpl resultObj = new ResultObjectImpl();

    /** get all result for all gadget */
    Map<String, LCEngineImpl> EM = LSE.getLCEngineMap();
    if (EM != null) {
      for (String engineKey : EM.keySet()) {
        LCEngineImpl LE = LSE.getLCEngine(engineKey);
        ResultSet compResultSet = new ResultSet();
        List<ComponentActionResult> rst = FilterCtrlTool.getNavigagorResult(LE.getWebReport(), FCE.canBack(), FCE.canForward());
        // Engines without navigator results get no entry in the result. Their affected components
        // are then reported only through the gadgets list.
        if ((rst != null) && (rst.size() > 0)) {
          if (!aGadgets.contains(engineKey))
          {
            aGadgets.add(engineKey);
          }
          for (ComponentActionResult compRst : rst) {
            compResultSet.addResult(compRst);
          }
          if (comps != null) {
            for (ComponentKey comp : comps) {
              // Gadget ids are matched case-insensitively against the engine-map key.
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
        }
      }
    }try
    {
      // The gadget that owns the filter control is always listed, even when no component in it was
      // affected.
      if (!aGadgets.contains(lcID)) {
        aGadgets.add(lcID);
      }
      resultObj.put("gadgets", JSONArray.listToJSONArray(aGadgets));
    } catch (JSONException e) {
      WRException we = new WRException(196609, e);
      return new ActionResultImpl(we);
    }

    List dependFCs = new ArrayList();
    // The dependency lookup gets its own copy of the affected-component list.
    dependFCs.addAll(comps);

    JSONArray dependsArra = FilterCtrlTool.getFCDepends(FCE, dependFCs);
    resultObj.put("fcs", dependsArra);

    // The whole result is serialized for this trace message each time the action runs.
    Logger.logT(new StringBuilder().append("After on screen filter action, the return result object is ").append(resultObj.toJSONObject().toString()).toString());
    return new ActionResultImpl(resultObj);
  }
}
