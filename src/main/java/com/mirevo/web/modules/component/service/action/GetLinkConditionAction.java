/*
 * Builds a simplified link definition for one named component in an LC's current report and
 * returns it to the client. _doAction finds the component and asks TemplateKit for its LinkDef
 * from the dashboard's catalog directory, per chart axis when jrd_axis is given; a WRException is
 * logged and returned as an error result. getSimpleLinkDef copies the target, URL, catalog,
 * report, sheet and default component. It then sorts each linked column pair into conditions,
 * parameters or prefs, looking up the source field in the report's resource map under the data
 * source and query of the enclosing data container.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SimpleLinkDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Pair;
import com.mirevo.web.vfs.VFile;

import java.util.Iterator;
import java.util.List;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * Returns the link definition of a component in a simplified form
 * (conditions, parameters and linked target) for the client.
 * 
 */

public class GetLinkConditionAction extends AbstractAction {
    @Override
    public ActionResult _doAction(ActionParameter Aparam) {
        String chartAxis = (String) Aparam.getParameter("jrd_axis");
        String compName = (String) Aparam.getParameter("jrd_comp");
        String dashID = (String) Aparam.getParameter("jrd_dsbid");
        String lcID = (String) Aparam.getParameter("jrd_lcid");

        VFile dsbFile = getDshFile(dashID);
        VFile catDir = dsbFile.getFile("catalog");
        LCEngineImpl LE = getLCEngine(dashID, lcID);
        WebReport wrpt = LE.getWebReport();
        ReportInfoImpl srcRptInfo = wrpt.getReportInfo();
        JetRptReport report = wrpt.getJetRptSet().getCurReport();
        JetRptObject compObj = (JetRptObject) report.nameToObject(compName);
        LinkDef linkDef = null;
        try {
            // When jrd_axis is present it must be a decimal integer string, and it selects the
            // chart axis whose link definition is read.
            if (chartAxis == null)
                linkDef = TemplateKit.getLinkDef(srcRptInfo, compObj, catDir);
            else
                linkDef = TemplateKit.getLinkDef(srcRptInfo, compObj, catDir,
                        Integer.parseInt(chartAxis));
        } catch (WRException we) {
            // A failure to build the link definition is returned to the client as an error result
            // rather than thrown.
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        // convert link def to SEND to client.
        JNodeImpl.ResourceMap map = srcRptInfo.getResourceMap();
        // The source report's resource map is passed along so that each linked field can be
        // classified as a parameter or not.
        ResultObject result = getSimpleLinkDef(linkDef, compObj, map);
        return new ActionResultImpl(result);

    }

    /**
     * 将LinkDef映射成另外一个改良化的LinkDef。
     * 
     * @param map
     *            源报表的资源列表。
     */
    private ResultObject getSimpleLinkDef(LinkDef linkDef,
            JetRptObject target, JNodeImpl.ResourceMap map) {
        SimpleLinkDef def = new SimpleLinkDef(linkDef.getType());

        /**
         * Initialize dataconstainer to get the dataset name.
         */
        JetRptDataContainer dcComp = (JetRptDataContainer) TemplateKit
                .getMatchedParentComponent(target, TemplateKit.DCs);
        JetRptDataSet dataset = null;
        String dsName = null;
        String query = null;
        if (dcComp != null) {
            dataset = dcComp.getDataSet();
            dsName = dataset.getDataSourceName();
            query = dataset.getQueryName();
        }

        def.setTarget(linkDef.getTarget());
        def.setCustomizedTarget(linkDef.getCustomizedTarget());
        def.setChartAxis(linkDef.getChartAxis());
        KVMapDef condis = new KVMapDef();
        KVMapDef params = new KVMapDef();
        KVMapDef prefs = new KVMapDef();

        List<Pair> list = null;
        // Charts take their column pairs from the link definition itself; other components derive
        // them from the component and the resource map.
        if (target instanceof JetRptChartPlatform)
            list = TemplateKit.getLinkColumnNames(linkDef);
        else
            list = TemplateKit.getLinkColumnNames(target, map);
        /*
         * list 包含的是 Link Field字段及其链接过去的字段，如字段/customer_id连到zoomReport字段customer_id。
         */
        Iterator<Pair> it = list.iterator();
        Atom atom = null;
        Pair p = null;
        while (it.hasNext()) {
            p = it.next();
            // Looks up the source field p.L under this container's data source and query, to see
            // whether it is a known resource and of which type.
            atom = map.get(dsName, query, p.L);
            // Each pair is classified as follows. With no A, R becomes a condition with an empty
            // value; for example L=customer_id, R=customer_id, A=null gives conditions
            // {customer_id: ""}.
            if (p.A == null) {
                condis.put(p.R, "");
                continue;
            } else {
                // If the A value is set and the source field is unknown or is a parameter, params
                // maps A to R and nothing goes into prefs.
                if (atom == null
                        || atom.getResourceType() == ResourceTypes.PARAMETER
                                .intType()) {
                    params.put(p.A, p.R);
                    continue;
                }
                // For any other resource type, R is added as a parameter with an empty value, and
                // prefs maps A to R.
                params.put(p.R, "");
                prefs.put(p.A, p.R);
            }
        }
        // add condis
        def.setConditions(condis);
        // add parameters
        def.setParameters(params);
        // add prefs
        def.setPrefs(prefs);
        // add linkedURL;
        def.setLinkedURL(linkDef.getPrefix());
        // add catalog
        def.setLinkedCatalogName(linkDef.getLinkedCatalogName());
        def.setLinkedReportName(linkDef.getLinkedReportName());
        def.setLinkedSheetName(linkDef.getLinkedSheetName());
        // add default component
        def.setDefaultLinkedComponent(linkDef.getDefaultLinkedComponent());

        // The linked report definition is passed through unchanged, in addition to the flattened
        // fields set above.
        def.setLinkReportDef(linkDef.getLinkReportDef());
        return def;
    }

}
