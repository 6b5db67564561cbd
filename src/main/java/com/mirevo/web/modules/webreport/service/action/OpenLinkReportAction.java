/*
 * Opens a linked report from a component or chart axis of the current report in a new child
 * engine. A link definition chosen by the request gives the target report, which gets its own
 * report info, web report, engine, channel and relation-table entry, in the same order as the
 * detail action. Request parameters are renamed through the prefs map and fed to the child's
 * parameter engine, and the request conditions become value comparers on the source component's
 * columns. The child jet engine is then initialized from the source component and driven with
 * those comparers, the parent's parameter buffer and the changed parameter names before its task
 * is registered.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SimpleLinkDef;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.EngineValueInfo;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.ChannelManager;
import com.mirevo.web.modules.webreport.service.EngineManager;
import com.mirevo.web.modules.webreport.service.ReportChannelImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.DbValueComparer;

/**
 * Executes the action for opening link report.
 */
public class OpenLinkReportAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params)
            throws WRException {
        SimpleLinkDef simpleDef = null;
        // The link may arrive as JSON text or as a ready SimpleLinkDef; text that fails to parse
        // is rethrown as a WRException.
        Object objdef = params.getParameter("jrd_objdef");
        if (objdef instanceof String) {
            try {
                simpleDef = SimpleLinkDef.parse((String) objdef);
            } catch (JSONException e) {
                throw new WRException(196610, e);
            }
        } else
            simpleDef = (SimpleLinkDef) objdef;

        String compName = (String) params.getParameter("jrd_comp");

        // get source report set and component instance
        WebReport wrpt = E.getWebReport();
        ReportInfoImpl srcRptInfo = wrpt.getReportInfo();
        JetRptReport report = wrpt.getJetRptSet().getCurReport();
        JetRptObject compObj = (JetRptObject) report.nameToObject(compName);

        // get linkDef instance
        LinkDef linkDef = TemplateKit.getLinkDef(srcRptInfo, compObj, null,
                simpleDef.getChartAxis());

        // create link report info and web report instance
        ReportInfoImpl lnkRptInfo = createLinkReportInfo(srcRptInfo, linkDef);
        // The newly opened link report starts out marked as not dirty.
        lnkRptInfo.setIsDirtyReport(false);
        WebReport lnkWrpt = ResourceKit.createWebReport(lnkRptInfo);
	    String[] open_sheets = lnkRptInfo.getAllSheetsName();
	    lnkWrpt.setOpenSheets( open_sheets );

        // create and initialize new engine
        StudioEngine subE = createStudioEngine( lnkWrpt , params.getAllParameters() );
        Properties eep = new Properties();
        eep.put("relation", "link");
        eep.put(LinkPathDef.RPTSET, lnkRptInfo.getReportName());
        eep.put(LinkPathDef.REPORT, lnkRptInfo.getCurrentSheetName());
        G.addEERelation(E.getID(), subE.getID(), eep);

        // create new channel for link report
        ID desTid = simpleDef.getTermialID();
        ID desCid = Tools.getUniqueID();
        UserInfo user = lnkRptInfo.getOwner();
        ReportChannelImpl lnkChannel = ChannelManager.getInstance()
                .createChannel(G, subE, user, desCid, desTid);

        // add ccr with parents
        RelationTable CCRT;
        // With target 2 the new channel joins the calling channel's relation table as its child.
        // Any other target gives it a new table with no parent.
        if (simpleDef.getTarget() == 2) {
            CCRT = channel.getCCRT();
            super.addRelation(CCRT, channel.getID(), desCid, eep);
        } else {
            CCRT = new RelationTable();
            super.addRelation(CCRT, null, desCid, eep);
        }
        lnkChannel.setCCRT(CCRT);

        // set event channel for result
        simpleDef.setChannel(desCid);

        // bind channel with new engine
        G.bindChannelWithEngine(subE, lnkChannel);
        subE.setReportChannel(lnkChannel);

        // initialize link parameter
        String[] modifiedParams = null;
        subE.initParameterEngine();
        ParameterEngine PE = subE.getParameterEngine();
        if (PE.hasParameters()) {
            KVMapDef pvMap = this.buildParameterMap(simpleDef.getParameters(),
                    simpleDef.getPrefs());
            modifiedParams = PE.interactive(pvMap);
        }

        // build link condition
        JNodeImpl.ResourceMap resMap = srcRptInfo.getResourceMap();
        KVMapDef kvMap = simpleDef.getConditions();
        // The conditions name columns of the source component, so the comparers are built against
        // the source report and its resource map, not the link report's.
        EngineValueInfo valueInfo = this.buildLinkedValueInfo(report, compName,
                linkDef, resMap, kvMap);

        // initialize linked web engine
        subE.initLinkedJetEngine(compObj);

        // synchronize resource to ReportSet
        lnkWrpt.syncWebRptSet();

        // build links report
        try {
            // The link report is filled using the parent engine's parameter buffer and the source
            // report's catalog. A scheduling failure is wrapped in a WRException.
            subE.getJetEngine().changeLinkReportValues(valueInfo,
                    ((AbstractEngine) E).getParamBuf(), modifiedParams,
                    E.getWebReport().getCatalog());
        } catch (JRScheduleException e) {
            throw new WRException(327682, e);
        }

        // Register the task.
        subE.registerTask();

        // clear conditions, parameters and prefs of the result
        simpleDef.setConditions(null);
        simpleDef.setParameters(null);
        simpleDef.setPrefs(null);
        // The returned object now carries the new channel id, and its conditions, parameters and
        // prefs are cleared.
        return new ActionResultImpl(simpleDef);
    }

    /**
     * The report definition comes from the link itself, while the owner and catalog are taken from
     * the source report, and the result is flagged as a linked report.
     */
    private ReportInfoImpl createLinkReportInfo(ReportInfoImpl srcRptInfo,
                                                LinkDef linkDef) throws WRException {
        ResourceDef catDef = srcRptInfo.getCatalogResourceDef();
        ResourceDef rptDef = linkDef.getLinkReportDef();
        ReportInfoImpl lnkRpt = ResourceKit.createReportInfo(srcRptInfo
                .getOwner(), rptDef, catDef);
        lnkRpt.setIsLinkedReport(true);
        return lnkRpt;
    }

    /**
     * Create and build StudioEngine for link report.
     */
    private StudioEngine createStudioEngine(WebReport wrpt, Properties props) {
        // create result link engine
        StudioEngine subE = EngineManager.getInstance()
                .createStudioEngine(G, wrpt);
        // copy parent engine environment
        ((AbstractEngine) E).copyEngineEnv(subE);
        // build execution env of result link engine
        ReportInfoImpl rptInfo = wrpt.getReportInfo();
        // The props are the action's full parameter map, so the child engine sees the same request
        // values as the action.
        subE.buildEngineEnv(env.getServiceContext(), rptInfo, props);
        return subE;
    }

    /**
     * Create EngineValueInfo for link report engine.
     */
    private EngineValueInfo buildLinkedValueInfo(JetRptReport report,
                                                 String compName, LinkDef linkDef,
                                                 JNodeImpl.ResourceMap resMap, KVMapDef kvMap) {
        // When the conditions are null or empty, the info carries only the component name and no
        // comparers.
        EngineValueInfo info = new EngineValueInfo(compName);
        if (kvMap != null && !kvMap.isEmpty()) {
            Locale locale = G.getOwner().getLocale();
            JetRptObject o = (JetRptObject) report.nameToObject(compName);
            JetRptDataContainer dcComp = null;
            // A chart platform is itself the data container, and any other component uses its
            // nearest parent matching TemplateKit.DCs. The container's data set gives the data
            // source and query used to look up column atoms.
            if (o instanceof JetRptChartPlatform)
                dcComp = (JetRptDataContainer) o;
            else
                dcComp = (JetRptDataContainer) TemplateKit
                        .getMatchedParentComponent(o, TemplateKit.DCs);
            JetRptDataSet dataset = dcComp.getDataSet();
            String datasource = dataset.getDataSourceName();
            String query = dataset.getQueryName();
            List<Pair> columns = null;
            // For charts the link columns come from the link definition, and for other components
            // from the component and the resource map.
            if (o instanceof JetRptChartPlatform)
                columns = TemplateKit.getLinkColumnNames(linkDef);
            else
                columns = TemplateKit.getLinkColumnNames(o, resMap);
            // For each pair, L selects the column atom and R is both the condition key and the
            // comparer name. Pairs whose A is set are skipped.
            for (Pair np : columns) {
                Atom col = resMap.get(datasource, query, np.L);
                if (np.A == null) {
                    // The condition value is text formatted for the owner's locale and is
                    // unformatted by the column's SQL type before use.
                    String value = (String) kvMap.get(np.R);
                    String realValue = null;
                    try {
                        realValue = StringUtil.unformat(col.getSqlType(),
                                value, locale, null);
                    } catch (ParseException e) {
                        // A parse failure is logged and no comparer is added for this column.
                        Logger.logE(new WRException(1, e));
                        continue;
                    }
                    // The comparer matches on the column's mapping name, with the column's SQL
                    // type, precision and scale.
                    String mainColumn = col.getMappingName();
                    DbValue dbValue = DataKit.makeDbValue(mainColumn,
                            realValue, col.getSqlType(), col.getPrecision(),
                            col.getScale());
                    DbValueComparer comparer = DataKit.makeDbValueComparer(
                            np.R, dbValue);
                    info.addDbValueComparer(comparer);
                }
            }
            return info;
        }
        return info;
    }

    /**
     * Build parameter map for link report with the format
     * <Parameter Name,Parameter Value>.
     */
    private KVMapDef buildParameterMap(KVMapDef pvMap, KVMapDef prefMap) {
        // prefMap maps parameter names to field names, and pvMap maps field names to values. For
        // example, with prefMap {P1→f1} and pvMap {f1→10, f2→20}, the result is {P1→10, f2→20}.
        // Renamed fields are removed from pvMap itself, and the leftovers are copied afterward, so
        // a leftover key equal to a parameter name overwrites it. If either map is null, an empty
        // map is returned.
        KVMapDef def = new KVMapDef();
        if (pvMap != null && prefMap != null) {
            List<String> fnames = new ArrayList<String>();
            Iterator<String> it = prefMap.keySet().iterator();
            while (it.hasNext()) {
                String pname = it.next();
                String fname = (String) prefMap.get(pname);
                fnames.add(fname);
                Object v = pvMap.get(fname);
                if (v != null)
                    def.put(pname, v);
            }
            for (String fname : fnames) {
                pvMap.remove(fname);
            }
            for (String pname : pvMap.keySet()) {
                def.put(pname, pvMap.get(pname));
            }
            return def;
        }
        return def;
    }
}
