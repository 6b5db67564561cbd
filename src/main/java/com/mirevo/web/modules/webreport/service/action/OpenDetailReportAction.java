/*
 * Opens a detail report for one component of the current report and ties it to a new child engine
 * and channel. The target definition comes from the request, and a new report set built from it is
 * wrapped in its own report info and web report. The parent engine supplies the detail rows as a
 * result set provider, which is stored in the action parameters before the child engine is built,
 * because the engine's environment is built from those parameters. The child is then linked to the
 * parent engine, given a channel and relation table, bound, initialized, synchronized and
 * registered in that order.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.TargetDef;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.GoToDetailInfo;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.ChannelManager;
import com.mirevo.web.modules.webreport.service.EngineManager;
import com.mirevo.web.modules.webreport.service.ReportChannelImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * Executes the action for opening detail report.
 */
public class OpenDetailReportAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params)
            throws WRException {
        TargetDef targDef = null;
        // The target may arrive as JSON text or as a ready TargetDef; text that fails to parse is
        // rethrown as a WRException, and any other object is cast directly.
        Object objdef = params.getParameter("jrd_objdef");
        if (objdef instanceof String) {
            try {
                targDef = TargetDef.parse((String) objdef);
            } catch (JSONException e) {
                throw new WRException(196610, e);
            }
        } else
            targDef = (TargetDef) objdef;

        String compName = (String) params.getParameter("jrd_comp");

        // get source report set and component instance
        WebReport wrpt = E.getWebReport();
        ReportInfoImpl srcRptInfo = wrpt.getReportInfo();
        JetRptReport report = wrpt.getJetRptSet().getCurReport();
        // The component is looked up by name only in the current report of the parent's report
        // set.
        JetRptObject compObj = (JetRptObject) report.nameToObject(compName);

        // get detailDef instance
        DetailDef detDef = TemplateKit.getDetailDef(srcRptInfo, compObj,
                targDef);

        // create detail report info and web report instance
        ReportInfoImpl detRptInfo = createDetailReportInfo(wrpt, detDef);
        WebReport detWrpt = ResourceKit.createWebReport(detRptInfo);
	    // Every sheet of the new detail report set is marked open on the new web report.
	    String[] open_sheets = detRptInfo.getAllSheetsName();
	    detWrpt.setOpenSheets( open_sheets );

	    // create rpt set result set provider
        String sheetName = wrpt.getCurrentReportSheet();
        // The provider is taken from the parent engine, which must still be on the source sheet,
        // before any child engine exists.
        ResultSetProvidor rstProvider = buildResultSetProvidor(sheetName, compObj, targDef);
        // add detail report result set provider to params
        DataSourceDef dso = new DataSourceDef("", "jrd_jdbc_rstprovider_",
                7);
        JCollection dsos = new JCollection();
        dsos.add(dso);
        params.getAllParameters().put("jrd_datasources", dsos.toString());
        params.getAllParameters().put("jrd_jdbc_rstprovider_", rstProvider);

        // create and initialize new engine
        StudioEngine subE = createStudioEngine( detWrpt , params.getAllParameters() );
        // The same properties describe both the engine-to-engine relation here and the channel
        // relation added below.
        Properties eep = new Properties();
        eep.put("relation", "detail");
        eep.put(LinkPathDef.RPTSET, detRptInfo.getReportName());
        eep.put(LinkPathDef.REPORT, detRptInfo.getCurrentSheetName());
        G.addEERelation(E.getID(), subE.getID(), eep);

        // create new channel for detail report
        ID desTid = targDef.getTermialID();
        // The channel gets a fresh unique id, while its terminal id is reused from the target
        // definition.
        ID desCid = Tools.getUniqueID();
        UserInfo user = detRptInfo.getOwner();
        ReportChannelImpl detChannel = ChannelManager.getInstance()
                .createChannel(G, subE, user, desCid, desTid);

        // add ccr with parents
        RelationTable CCRT;
        // With target 2 the new channel joins the calling channel's relation table with the
        // calling channel as its parent. Any other target gives it a new table with no parent.
        if (targDef.getTarget() == 2) {
            CCRT = channel.getCCRT();
            super.addRelation(CCRT, channel.getID(), desCid, eep);
        } else {
            CCRT = new RelationTable();
            super.addRelation(CCRT, null, desCid, eep);
        }
        detChannel.setCCRT(CCRT);

        // set event channel for result
        targDef.setChannel(desCid);

        // bind channel with new engine
        G.bindChannelWithEngine(subE, detChannel);
        subE.setReportChannel(detChannel);

        // initialize detail parameter
        subE.initParameterEngine();
        ParameterEngine PE = subE.getParameterEngine();
        // Detail parameters start from an empty map; no request values are passed to them.
        PE.initParameters(new KVMapDef());

        // initialize detail web engine
        subE.initJetEngine();

        // synchronize resource to ReportSet
        detWrpt.syncWebRptSet();

        // clear conditions, parameters and prefs of the result
        targDef.setConditions(null);
        targDef.setParameters(null);
        targDef.setPrefs(null);

        // Register the task.
        subE.registerTask();

        // The same target object is returned, now carrying the new channel id and with its
        // conditions, parameters and prefs cleared.
        return new ActionResultImpl(targDef);
    }

    /**
     * Builds the report set in memory and attaches it to a resource definition named
     * "DetailReport" instead of loading a stored report. Owner and catalog are copied from the
     * source report, and the result is flagged as a detail report.
     */
    private ReportInfoImpl createDetailReportInfo(WebReport wrpt,
                                                  DetailDef detDef) throws WRException {
        ReportInfoImpl orptInfo = wrpt.getReportInfo();
        UserInfo user = orptInfo.getOwner();
        ResourceDef catDef = orptInfo.getCatalogResourceDef();
        ResourceDef rptDef = new ResourceDef( "DetailReport" , -1 , false , 0 );
        JetRptReportSet rptset = TemplateKit
                .createDetailReportSet(wrpt.getCatalog(), wrpt.getJetRptSet(),
                        detDef, orptInfo.getResourceMap());
        rptDef.setAttachedObject( rptset );
        ReportInfoImpl rptInfo = ResourceKit.createReportInfo(user, rptDef,
                catDef);
        rptInfo.setIsDetailReport(true);
        return rptInfo;
    }

    /**
     * Create and build StudioEngine for detail report.
     */
    private StudioEngine createStudioEngine(WebReport wrpt, Properties props) {
        // create result detail engine
        StudioEngine subE = EngineManager.getInstance()
                .createStudioEngine(G, wrpt);
        // copy parent engine environment
        ((AbstractEngine) E).copyEngineEnv(subE);
        // build execution env of result detail engine
        ReportInfoImpl rptInfo = wrpt.getReportInfo();
        // The props are the action's full parameter map, so the data source entries added in
        // doAction reach the child engine here.
        subE.buildEngineEnv(env.getServiceContext(), rptInfo, props);
        return subE;
    }

    /**
     * Create ResultsetProvider for detail report engine.
     */
    private ResultSetProvidor buildResultSetProvidor( String sheetName, JetRptObject compObj, TargetDef targDef)
            throws WRException {
        // The detail rows are requested for the nearest parent of the component that matches
        // TemplateKit.DCs, identified by its instance name.
        JetRptObject container = TemplateKit.getMatchedParentComponent(compObj,
                TemplateKit.DCs);
        KVMapDef params = targDef.getParameters();
        // A "cIndx" value wins and must be an integer string. Otherwise "gPath" is required and is
        // parsed into an int array path.
        String cIndx = (String) params.get("cIndx");
        String gPath = (String) params.get("gPath");
        GoToDetailInfo info = null;
        if (cIndx != null)
            info = new GoToDetailInfo(Integer.parseInt(cIndx));
        else {
            int[][] groupPath = StringUtil.stringToIntArra(gPath);
            // The root is included only when the trimmed path is exactly ";", so " ; " gives true
            // and "0;1" gives false.
            boolean includeRoot = ";".equals(gPath.trim());
            info = new GoToDetailInfo(groupPath, includeRoot);
        }
        StructureJetEngine jE = ((StudioEngine) E).getJetEngine();
        try {
            ResultSetProvidor ret = jE.getDetailResult(sheetName,
                    container.getInstName(), info);
            return ret;
        } catch (DSException e) {
            throw new WRException(458753, e);
        } catch (JRStopEngineException e) {
            throw new WRException(327691, e);
        }
    }
}
