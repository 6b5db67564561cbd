/*
 * Removes every filter a user has applied to a dashboard and returns what the client must redraw.
 * For each report engine in the dashboard's engine set, each browse filter and then each drill
 * filter on its current sheet is removed through one engine action per data component. After that
 * all filter controls are cleared. The response lists every gadget id. It also holds, per engine,
 * the navigator results plus a level-0, op-4 entry for each data component and filter control in
 * the report, and the dependencies of all filter controls.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class RemoveAllFilterAction extends ReportAction {

    @Override
    protected ActionResult _doAction(ActionParameter Aparam) {
        // No gadget id is read; the action always covers the whole dashboard.
        String dashID = (String) Aparam.getParameter("jrd_dsbid");

        // parse dashboard
        VFile dsbDir = proc.getFile("dashboard");
        VFile dsbFile = dsbDir.getFile(dashID);
        Dashboard D = (Dashboard) dsbFile.getAttribute("dsbObject");

        // clear all custom browser filters
        LCSetEngineImpl LSE = getLCSetEngine(dashID);
        // The same engine map is walked twice, first for browse filters and then for drill
        // filters.
        Map<String, LCEngineImpl> engineMap = LSE.getLCEngineMap();
        for (String engineKey : engineMap.keySet()) {
            LCEngineImpl LE = engineMap.get(engineKey);
            String sheetName = LE.getCurrentReportSheet();
            // Only the engine's current sheet is cleared; filters on other sheets of the same
            // report are left in place.
            Map<String, IBooleanExpression> cpFilters = LE.getJetEngine().getBrowseFilters(sheetName);
            if (cpFilters != null) {
                for (String dcName : cpFilters.keySet()) {
                    Hashtable<String, Object> fParams = buildBrowserFilterParam(sheetName, dcName);
                    // Each removal is its own engine action with its result discarded. A failure
                    // throws out of the whole action, and removals already issued stay applied.
                    doEngineAction(fParams, LE);
                }
            }
        }

        // clear all drill filters
        for (String engineKey : engineMap.keySet()) {
            LCEngineImpl LE = engineMap.get(engineKey);
            String sheetName = LE.getCurrentReportSheet();
            // Drill filters are read from the `LCEngineImpl` itself, while browse filters come
            // from its jet engine.
            Map<String, DrillFilterInfo> cpFilters = LE.getDrillFilters(sheetName);
            if (cpFilters != null) {
                for (String dcName : cpFilters.keySet()) {
                    Hashtable<String, Object> fParams = buildDrillFilterParam(sheetName, dcName);
                    doEngineAction(fParams, LE);
                }
            }
        }

        // clear all filter controls
        FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();
        // Cleared only after the engine-level filters are gone. The `canBack`/`canForward` flags
        // read further down see this cleared state.
        FCE.clearAll();

        ResultObjectImpl resultObj = new ResultObjectImpl();
        List<Gadget> gadgets = D.getAllGadgets();
        // Every gadget id is reported, whether or not it had a filter, so the client redraws the
        // whole dashboard.
        List<String> gagdetIDs = new ArrayList<>();
        for (Gadget g : gadgets)
            gagdetIDs.add(g.getId());
        resultObj.put("gadgets", JSONArray.listToJSONArray(gagdetIDs));

        // parse filter controls and drill members
        Map<String, LCEngineImpl> EM = LSE.getLCEngineMap();
        if (EM != null) {
            for (String engineKey : EM.keySet()) {
                // Each engine is fetched through `getLCEngine(engineKey)` rather than taken from
                // the map value.
                LCEngineImpl LE = LSE.getLCEngine(engineKey);
                ResultSet compResultSet = new ResultSet();

                List<ComponentActionResult> rst = FilterCtrlTool.getNavigagorResult(LE.getWebReport(), FCE.canBack(),
                        FCE.canForward());
                // An engine appears in the result only when its navigator result is non-empty. Its
                // data component and filter control entries are then added as well; otherwise the
                // engine has no entry even though its filters were cleared.
                if (rst != null && rst.size() > 0) {
                    for (ComponentActionResult compRst : rst)
                        compResultSet.addResult(compRst);

                    List<String> dcs = TemplateKit.getAllDCsInLC(LE.getWebReport());
                    for (String dc : dcs) {
                        ComponentActionResult compRes = new ComponentActionResult();
                        compRes.setLevel(0);
                        compRes.setOp(4);
                        compRes.setName(dc);
                        compResultSet.addResult(compRes);
                    }

                    List<String> fcs = TemplateKit.getAllFCsInLC(LE.getWebReport());
                    for (String fc : fcs) {
                        ComponentActionResult compRes = new ComponentActionResult();
                        compRes.setLevel(0);
                        compRes.setOp(4);
                        compRes.setName(fc);
                        compResultSet.addResult(compRes);
                    }

                    // The per-engine result sits under the engine key, beside the "gadgets" and
                    // "fcs" keys.
                    resultObj.put(engineKey, compResultSet);
                }
            }
        }

        // build all filter controls.
        JSONArray dependsArra = FilterCtrlTool.getFCDepends(FCE);
        // Unlike `RefreshAction`, "fcs" is always set here, even when there are no filter
        // controls.
        resultObj.put("fcs", dependsArra);
        ActionResultImpl rst = new ActionResultImpl();
        rst.setResultObject(resultObj);
        return rst;
    }

    /**
     * Builds the engine parameters for removing one drill filter: op code 127, the sheet and the
     * data component name. `doEngineAction` reads "OP" back out of the same table.
     */
    private Hashtable<String, Object> buildDrillFilterParam(String sheetName, String dcName) {
        Hashtable<String, Object> engParams = new Hashtable<>();
        engParams.put("OP", 127);
        engParams.put("rpt_name", sheetName);
        engParams.put("comp_name", dcName);
        return engParams;
    }

    /**
     * Reads the op code from "OP", which must hold an `Integer` or the cast fails, and passes the
     * whole table, "OP" included, to the jet engine. A `JRScheduleException` is wrapped with code
     * 327682, logged and rethrown, which ends the calling action.
     */
    private SRptSetActionResult doEngineAction(Hashtable<String, Object> engineParams, LCEngineImpl LE) {
        StructureJetEngine jE = LE.getJetEngine();
        int op = ((Integer) engineParams.get("OP")).intValue();
        SRptSetActionResult setRes = null;
        try {
            setRes = jE.doAction(op, engineParams);
        } catch (JRScheduleException e) {
            WRException we = new WRException(327682, e);
            Logger.logE(we);
            throw we;
        }
        return setRes;
    }

    /**
     * Builds the engine parameters for removing one browse filter. It differs from the drill
     * variant only in using op code 84.
     */
    private Hashtable<String, Object> buildBrowserFilterParam(String rptSheet, String dcName) {
        Hashtable<String, Object> engParams = new Hashtable<>();
        engParams.put("OP", 84);
        engParams.put("rpt_name", rptSheet);
        engParams.put("comp_name", dcName);
        return engParams;
    }

}
