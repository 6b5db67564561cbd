/*
 * Refreshes the report gadgets of one dashboard, or a single gadget when a gadget id is given, and
 * reports which gadgets changed. `_doAction` loads the `Dashboard` object cached on the dashboard
 * file and checks that the engine set allows a refresh. It then passes each chosen gadget to
 * `refreshGadget`, which adds refreshed gadget ids to a shared list and registers components with
 * the engine set. The result carries the dashboard id, that id list and, when filter controls
 * exist, their dependencies.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.List;

import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class RefreshAction extends ReportAction {

    @Override
    protected ActionResult _doAction(ActionParameter Aparam) {
        String dashID = (String) Aparam.getParameter("jrd_dsbid");
        // A null gadget id means every gadget of the dashboard is refreshed.
        String lcID = (String) Aparam.getParameter("jrd_lcid");

        // parse dashboard
        VFile dsbDir = proc.getFile("dashboard");
        VFile dsbFile = dsbDir.getFile(dashID);
        Dashboard D = (Dashboard) dsbFile.getAttribute("dsbObject");
        // Filled only by `refreshGadget`, so it lists just the gadgets that were really refreshed,
        // in dashboard order.
        List<String> GList = new ArrayList<>();

        LCSetEngineImpl LSE = getLCSetEngine(dashID);

        // When the engine set refuses a refresh, an empty result is returned and no gadget or
        // filter control is touched.
        if (!LSE.canRefresh())
            return new ActionResultImpl();

        if (lcID == null) {
            // refresh all report gadgets
            List<Gadget> gadgets = D.getAllGadgets();
            for (Gadget gadget : gadgets) {
                // Gadgets that match neither branch of `refreshGadget` are passed over, so the
                // reported list can be shorter than the gadget list.
                refreshGadget(dashID, gadget, GList);
            }
        } else {
            // refresh report gadget
            Gadget gadget = D.getGadget(lcID);
            refreshGadget(dashID, gadget, GList);
        }

        // build result
        ResultObjectImpl result = new ResultObjectImpl();
        result.put("dsbid", dashID);
        result.put("gadgets", JSONArray.listToJSONArray(GList));

        // parse filter controls
        FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();
        List<FilterCtrl> fcs = FCE.getAllFilterCtrs();
        // The "fcs" key is left out entirely when there are no filter controls, so the client must
        // treat its absence as empty.
        if (fcs != null && fcs.size() > 0) {
            result.put("fcs", FilterCtrlTool.getFCDepends(FCE));
        }

        return new ActionResultImpl(result);
    }

    /**
     * A resource gadget whose file has no "noPermission" attribute gets its jet engine refreshed.
     * Every refreshable component of its current sheet is then registered as `(lcID, component)`
     * on the engine set. A definition gadget holding a `FilterControlDef` only registers its "RFC"
     * component. The gadget id is added to `GList` in both of these cases and in no other.
     */
    void refreshGadget(String dashID, Gadget gadget, List<String> GList) {
        String lcID = gadget.getId();
        LCSetEngineImpl LSE = getLCSetEngine(dashID);

        if (gadget.isResGadget()) {
            VFile gadgetFile = getGadgetFile(dashID, lcID);
            // gadgets marked as having no permission are skipped
            Object noPermission = gadgetFile.getAttribute("noPermission");
            // Any non-null value of the attribute skips the gadget, whatever that value is.
            if (noPermission == null) {
                LCEngineImpl LE = getLCEngine(dashID, lcID);
                // refresh report
                StructureJetEngine jE = LE.getJetEngine();
                try {
                    jE.refresh();
                    // The id is added only after `refresh` returns, so a failed refresh neither
                    // reports the gadget nor registers its components.
                    GList.add(lcID);

                    // add all refreshable components as additional result.
                    List<String> refreshComps = DataKit.getAllRefreshComponents(LE.getWebReport().getRptSetDirectInfo(),
                            LE.getCurrentReportSheet());
                    for (String refreshComp : refreshComps) {
                        LSE.addRefreshComp(new ComponentKey(lcID, refreshComp));
                    }
                } catch (JRScheduleException e) {
                    // The error is logged and not rethrown, so when refreshing all gadgets one
                    // failure does not stop the rest.
                    WRException we = new WRException(327682, e);
                    Logger.logE(we);
                }
            }
        } else if (gadget.isDefGadget() && (gadget.getLCDef() instanceof FilterControlDef)) {
            // The name "RFC" is the same one `RentryFCWizardAction` uses for a filter control's
            // own component.
            LSE.addRefreshComp(new ComponentKey(lcID, "RFC"));
            GList.add(lcID);
        }
    }

}
