/*
 * Collects, for the LCs of a dashboard, either the data fields that each LC's report data
 * containers actually use or the full set of resources its report makes available, and returns
 * them as one JSON object keyed by LC id. _doAction reads the dashboard id, an optional LC id and
 * an optional full-resource flag. With no LC id it walks every entry of the dashboard's gadget
 * directory; otherwise it handles only the named LC. For each LC the flag selects getLCResource or
 * getLCUsedResource, and only non-empty nodes are added. A JSONException during conversion is
 * wrapped in a WRException with code 196609, logged and rethrown.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.util.Collection;
import java.util.List;

import jet.rptservice.api.RptSetDirectInfo;
import jet.universe.JetUUniverse;

/**
 * 此类负责获取LC的被Report(含有 DataContainer的组件，也就是所谓的qb数据容器)使用的数据字段。
 * 
 */

public class GetLCUsedResourceAction extends AbstractAction {
    @Override
    protected ActionResult _doAction(ActionParameter Aparam) {
        String dashID = (String) Aparam.getParameter("jrd_dsbid");
        String lcId = (String) Aparam.getParameter("jrd_lcid");
        // Only presence matters here: any non-null jrd_full_res, even the string "false", selects
        // the full resource list instead of the used fields.
        String fullRes = (String) Aparam.getParameter("jrd_full_res");

        LCSetEngineImpl LSE = getLCSetEngine(dashID);

        ActionResultImpl res = new ActionResultImpl();
        JSONObject lcRes = new JSONObject();
        // Without an LC set engine for the dashboard, the result is returned with no result object
        // set.
        if (LSE == null) {
            return res;
        }

        LCEngineImpl LE = null;
        JNode subNode = null;
        // With no LC id, each file name in the dashboard's gadget directory is taken as an LC id,
        // and lcId is overwritten on each pass.
        if (lcId == null) {
            VFile dsbFile = getDshFile(dashID);
            VFile gadgetDir = dsbFile.getFile("gadget");
            List<VFile> lcList = gadgetDir.listFiles(null);
            for (VFile lc : lcList) {
                lcId = lc.getName();
                try {
                    LE = getLCEngine(dashID, lcId);
                    // Gadget entries for which no engine is found are skipped instead of failing
                    // the whole request.
                    if (LE != null) {
                        if (fullRes != null)
                            subNode = getLCResource(LE);
                        else
                            subNode = getLCUsedResource(LE);
                        // Empty nodes are left out, so an LC with nothing to report gets no key in
                        // the result at all.
                        if (subNode.size() > 0) {
                            lcRes.put(lcId, subNode.toJSONObject());
                        }
                    }
                } catch (JSONException e) {
                    WRException we = new WRException(196609, e);
                    Logger.logE(we);
                    throw we;
                }
            }
        } else {
            LE = getLCEngine(dashID, lcId);
            try {
                if (fullRes != null) {
                    subNode = getLCResource(LE);
                } else {
                    subNode = getLCUsedResource(LE);
                }
                if (subNode.size() > 0) {
                    lcRes.put(lcId, subNode.toJSONObject());
                }
            } catch (JSONException e) {
                WRException we = new WRException(196609, e);
                Logger.logE(we);
                throw we;
            }
        }
        // The result has the shape {lcId: node JSON, ...}; for example, two LCs where only one has
        // resources give an object with a single key.
        res.setResultObject(new ResultObjectImpl(lcRes));
        return res;
    }

    /**
     * 仅获取被使用的data field的数据。<br/>
     * return JNode Structure: a root node with the instName and cat attributes,
     * holding one child node per data container with its used resources.
     */
    private JNode getLCUsedResource(LCEngineImpl LE) {
        WebReport wrpt = LE.getWebReport();
        JetUUniverse catalog = wrpt.getCatalog();
        RptSetDirectInfo dInfo = wrpt.getRptSetDirectInfo();
        String sheetName = LE.getCurrentReportSheet();

        Collection<String> dcNames = DataKit.getAllDataContainerNames(dInfo,
                sheetName);
        // The root is a gadget-type node named by the engine key, with the catalog file name in
        // its cat attribute; one child is inserted per data container name on the current sheet,
        // in the order DataKit returns them.
        JNode root = new JNodeImpl(ResourceTypes.RES_GADGET.intType());
        root.setInstName(LE.getEngineKey());
        root.setAttribute("cat", catalog.getFullFileName());
        JNode node = null;
        for (String compName : dcNames) {
            node = DataKit.getComponentUsedResource(catalog, dInfo, sheetName,
                    compName, E.getUserInfo());
            root.insertChild(node);
        }
        return root;
    }

    /**
     * 获取具体的LC中包含的系统中的资源有哪些。
     */
    private JNode getLCResource(LCEngineImpl LE) {
        // Returns the report info's available-resource node directly; unlike getLCUsedResource, it
        // does not look at the sheet's data containers.
        WebReport wrpt = LE.getWebReport();
        ReportInfo rptInfo = wrpt.getReportInfo();
        return rptInfo.getAvailableResource();
    }

}
