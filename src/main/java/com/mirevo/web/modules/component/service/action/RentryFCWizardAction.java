/*
 * Applies an edited definition to a dashboard filter control and returns the updates the client
 * needs. The action first takes the control out of the engine's "BF" set and notes which data
 * components it was applied to. It then stores the new definition on the gadget, re-parses the
 * whole dashboard into the filter control engine and resets the rebuilt control's value. Old and
 * new applied components are grouped per engine. Each engine's external environment is changed for
 * them, and per-engine result sets are built. The response also gets the affected gadget list, the
 * control's dependencies and a self entry named "RFC" carrying a template made from the
 * definition.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.SliderDef;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.rptservice.api.exception.JRScheduleException;

public class RentryFCWizardAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter Aparam) {
        String dashID = (String) Aparam.getParameter("jrd_dsbid");
        String lcID = (String) Aparam.getParameter("jrd_lcid");
        // `lcID` is the gadget holding the filter control and `fcInst` its instance name; the pair
        // identifies the control in the engine.
        String fcInst = (String) Aparam.getParameter("jrd_comp");

        LCSetEngineImpl LSE = super.getLCSetEngine(dashID);

        FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();
        // The control is looked up right after this removal and used without a null check, so it
        // must still be retrievable here.
        FCE.removeFilterCtrlInBF(lcID, fcInst);

        // get FilterCtrl Information Before Modification.
        FilterCtrl fc = FCE.getFilterCtrl(lcID, fcInst);

        // get previous applied data component keys
        List<ComponentKey> prevDCs = fc.getAppliedDcs();

        // read the new filter control definition for the gadget
        String fcDefStr = (String) Aparam.getParameter("jrd_fc");

        VFile dsbFile = getDshFile(dashID);

        // parse dashboard
        Dashboard D = (Dashboard) dsbFile.getAttribute("dsbObject");
        Gadget gadget = D.getGadget(lcID);
        if (fcDefStr != null) {
            // This happens before the dashboard is re-parsed. The control object is fetched again
            // only after that re-parse.
            gadget.getModule().addParameter("jrd_lcdef", new JSONObject(fcDefStr));
        }

        // Parse the Dashboard module.
        VFile catDir = dsbFile.getFile("catalog");
        Map<String, WebReport> wrptMap = LSE.getWrptMap();
        UserInfo user = E.getUserInfo();
        // The whole dashboard is re-parsed into the filter control engine, not just this gadget.
        FilterCtrlTool.parseDashboard(FCE, D, wrptMap, catDir, user);

        // get the new filter control
        fc = FCE.getFilterCtrl(lcID, fcInst);

        // clear the current value of the new filter control
        fc.setCurrentValue(null);

        // collect previous and new applied data components per engine
        List<ComponentKey> allDCs = new ArrayList<>();
        // New keys go in first, then old ones, and are grouped by engine with duplicate names
        // dropped. For example, new `(A,dc1)` plus old `(A,dc1),(B,dc2)` gives `{A:[dc1],
        // B:[dc2]}`.
        List<ComponentKey> dcKeys = fc.getAppliedDcs();
        allDCs.addAll(dcKeys);
        allDCs.addAll(prevDCs);
        Map<String, List<String>> dcMap = new HashMap<>();
        for (ComponentKey dcKey : allDCs) {
            String engineKey = dcKey.getLcid();
            List<String> dcNames = dcMap.get(engineKey);
            if (dcNames == null) {
                dcNames = new ArrayList<>();
                dcMap.put(engineKey, dcNames);
            }
            String dcName = dcKey.getInst();
            if (!dcNames.contains(dcName))
                dcNames.add(dcKey.getInst());
        }

        ResultObjectImpl resultObj = new ResultObjectImpl();
        // Ordered list of distinct engine keys whose gadgets the client must redraw.
        List<String> aGadgets = new ArrayList<>();

        // parse drill members
        Map<String, LCEngineImpl> EM = LSE.getLCEngineMap();
        if (EM != null) {
            for (String engineKey : EM.keySet()) {
                LCEngineImpl LE = LSE.getLCEngine(engineKey);
                ResultSet compResultSet = new ResultSet();

                List<ComponentActionResult> rst = FilterCtrlTool.getNavigagorResult(LE.getWebReport(), FCE.canBack(),
                        FCE.canForward());
                // An engine counts as affected when it has navigator results or applied data
                // components; either condition adds it once.
                if (rst != null && rst.size() > 0) {
                    // add the LC to the affected gadget list
                    if (!aGadgets.contains(engineKey))
                        aGadgets.add(engineKey);

                    for (ComponentActionResult compRst : rst)
                        compResultSet.addResult(compRst);
                }

                List<String> dcNames = dcMap.get(engineKey);
                if (dcNames != null) {
                    // add applied dc's LC to the affected gadget list
                    if (!aGadgets.contains(engineKey))
                        aGadgets.add(engineKey);

                    // update the components' external environment in the report engine
                    try {
                        // Failures are thrown as `WRException` without being logged here, and they
                        // abort the action.
                        LE.getJetEngine().changeExternalEnv(LE.getCurrentReportSheet(),
                                FilterCtrlTool.list2StrArra(dcNames), true);
                    } catch (JRScheduleException e) {
                        throw new WRException(327682, e);
                    }

                    // Each applied data component, old or new, gets a level-0, op-4 entry by name.
                    for (String dcName : dcNames) {
                        ComponentActionResult compRes = new ComponentActionResult();
                        compRes.setLevel(0);
                        compRes.setOp(4);
                        compRes.setName(dcName);
                        compResultSet.addResult(compRes);
                    }
                }

                // Every engine in the map gets an entry, even an empty one, unlike in
                // `RemoveAllFilterAction`.
                resultObj.put(engineKey, compResultSet);
            }
        }

        // always include the filter control's own gadget in the affected gadget list
        try {
            // The control's own gadget is appended last unless it was already listed as an engine.
            if (!aGadgets.contains(lcID))
                aGadgets.add(lcID);

            resultObj.put("gadgets", JSONArray.listToJSONArray(aGadgets));
        } catch (JSONException e) {
            // A JSON failure returns an error result with code 196609 instead of throwing.
            WRException we = new WRException(196609, e);
            return new ActionResultImpl(we);
        }

        // build all filter controls.
        List<ComponentKey> dependFCs = new ArrayList<>();
        dependFCs.add(fc.getKey());
        // Dependencies are computed only from this control's key, not from all filter controls.
        JSONArray dependsArra = FilterCtrlTool.getFCDepends(FCE, dependFCs);
        resultObj.put("fcs", dependsArra);

        ResultSet rst = (ResultSet) resultObj.get(lcID);
        // No result set exists under `lcID` when no engine in the map has that key, so one is
        // created for the self entry.
        if (rst == null) {
            rst = new ResultSet();
            resultObj.put(lcID, rst);
        }

        ComponentActionResult selfComp = new ComponentActionResult();
        selfComp.setLevel(0);
        selfComp.setOp(2);
        selfComp.setName("RFC");
        // The gadget's definition must be a `FilterControlDef`, otherwise the cast fails after all
        // the engine changes above have been made.
        FilterControlDef fcDef = (FilterControlDef) gadget.getLCDef();
        WebRptObject fcTemplate = createFakeFCTemplate(fcDef);
        selfComp.setSelfT(fcTemplate);
        rst.addResult(selfComp);

        Logger.logT(new StringBuilder().append("After filter control rentrying action, the return result object is ")
                .append(resultObj.toJSONObject().toString()).toString());

        return new ActionResultImpl(resultObj);
    }

    /**
     * Builds a `WebRptObject` whose "InstanceName" "RFC" matches the self entry. A `SliderDef`
     * gets the slider object type plus "SliderType", "func" and "RunInFlash" set to true. Any
     * other definition gets the filter control type and its "Title". Each property value is
     * wrapped in its own object under the key "v".
     */
    private WebRptObject createFakeFCTemplate(FilterControlDef fcDef) {
        WebRptObject ret = new WebRptObject();
        WebRptObject obj = null;
        // Tested first because the slider-specific getters need the `SliderDef` cast; every other
        // definition falls to the plain filter control branch.
        if (fcDef instanceof SliderDef) {
            ret.put("InstanceName", "RFC");
            ret.put("ObjectType", "jet.report.JetRptSliderCtrl");
            obj = new WebRptObject();
            obj.put("v", ((SliderDef) fcDef).getSliderType());
            ret.put("SliderType", obj);
            obj = new WebRptObject();
            obj.put("v", fcDef.getSpecialFunc());
            ret.put("func", obj);
            obj = new WebRptObject();
            obj.put("v", true);
            ret.put("RunInFlash", obj);
        } else {
            ret.put("InstanceName", "RFC");
            ret.put("ObjectType", "jet.report.JetRptFilterCtrl");
            obj = new WebRptObject();
            obj.put("v", fcDef.getFcTitle());
            ret.put("Title", obj);
        }
        return ret;
    }
}
