/*
 * Opens a report for a user and runs it once. doAction reads the report and catalog either from a
 * link definition or from two separate JSON parameters, then builds the report info and web
 * report. Any link conditions become per-component filter expressions, and the sheet count is
 * checked against the service context's increaseNumber. A coordinator, a studio engine and a
 * channel are then wired together, and parameter-form engines are registered. Finally execute
 * forwards the original parameters to the engine as a RunReportAction and stores the result in
 * res, which doAction returns; execute depends on params, channel and E being set by doAction
 * first.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.LinkConditionDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.ParameterFormEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.ChannelManager;
import com.mirevo.web.modules.webreport.service.CoordinatorManager;
import com.mirevo.web.modules.webreport.service.EngineManager;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.Task;
import com.mirevo.web.util.concurrent.TaskContext;
import com.mirevo.web.util.concurrent.TaskListener;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

public final class OpenReportAction extends WRPTSAbstractAction implements Task {
    /**
     * Request parameters kept by doAction so that execute can pass all of them to the run action.
     */
    private ActionParameter params;
    private ActionResultImpl res;

    @Override
    public ActionResultImpl doAction(ActionParameter params) throws WRException {
        this.params = params;
        Properties props = params.getAllParameters();

        UserInfo user = (UserInfo) params.getParameter("jrd_userinfo");
        // The channel and window IDs go to createChannel below, and channel_id also keys the
        // relation added to CCRT.
        ID channel_id = (ID) props.get("jrd_channel");
        ID tid = (ID) props.get("jrd_window");
        ResourceDef rptDef = null;
        ResourceDef catDef = null;
        Map<String, IExpression> filters = null;
        String lDef = props.getProperty("jrd_objdef");
        LinkDef linkDef = null;
        // a link definition means the report is opened through a link
        if (lDef != null && lDef.trim().length() != 0) {
            try {
                // Malformed link JSON is rethrown as WRException 196610, the same code used for
                // the report and catalog parse failures.
                linkDef = LinkDef.parseJson(lDef);
            } catch (JSONException e1) {
                throw new WRException(196610,
                        e1);
            }
            if (Logger.T)
                Logger.logT(new StringBuilder("Open Link Report ::").append(lDef).toString());

            rptDef = linkDef.getLinkReportDef();
            // The linked catalog is built from its name alone, with -1 and false as the other
            // ResourceDef arguments.
            catDef = new ResourceDef(linkDef.getLinkedCatalogName(), -1, false);
        } else {
            // Without a link, the report and catalog come from the separate JSON strings in
            // jrd_report and jrd_catalog.
            String tmp = (String) params.getParameter("jrd_report");
            try {
                rptDef = ResourceDef.parse(tmp);
            } catch (JSONException e) {
                throw new WRException(196610,
                        e);
            }
            tmp = (String) params.getParameter("jrd_catalog");
            try {
                catDef = ResourceDef.parse(tmp);
            } catch (JSONException e) {
                throw new WRException(196610, e);
            }
        }
        ReportInfoImpl rptInfo = ResourceKit.createReportInfo(user,
                rptDef, catDef);
        rptInfo.setIsDirtyReport(false);
        WebReport wrpt = ResourceKit.createWebReport(rptInfo);
        if (linkDef != null) {
            Collection<LinkConditionDef> lconDefs = linkDef.getLinkedContditions();
            if (Logger.T)
                Logger.logT(new StringBuilder("Link condition is ::").append(lconDefs).toString());
            // filters stays null when there is no link or the link has no conditions, and
            // setLinkExp later receives that null.
            if (lconDefs != null && lconDefs.size() > 0) {
                filters = buildMultiFilters(wrpt, lconDefs);
            }
        }
        Map<String, Object> map = new HashMap<String, Object>();

        WRPTServiceContext ctx = env.getServiceContext();
        String[] sheets = rptInfo.getAllSheetsName();
        // The value r returned for the sheet count picks the branch: 0 or less aborts with
        // WRException 524302, r equal to the count keeps every sheet name, and anything else keeps
        // the first sheets.length - r names; for 5 sheets and r = 2 the copy holds sheets 0 to 2.
        int r = ctx.increaseNumber(sheets.length);

        if (r <= 0) {
            throw new WRException(524302);
        } else if (r == sheets.length) {
            map.put("open.sheets", sheets);
        } else {
            int l = sheets.length - r;
            String[] _sheets = new String[l];
            System.arraycopy(sheets, 0, _sheets, 0, l);
            map.put("open.sheets", _sheets);
        }
        wrpt.setOpenSheets(sheets);

        G = CoordinatorManager.getInstance().createCoordinator(user);
        Properties ep = new Properties();
        // ep names the main relation by report set and current sheet; the same Properties object
        // describes both the engine relation on G and the channel relation in CCRT.
        ep.put("relation", "main");
        ep.put(LinkPathDef.RPTSET, wrpt.getReportInfo().getReportName());
        ep.put(LinkPathDef.REPORT, wrpt.getReportInfo().getCurrentSheetName());
        this.E = EngineManager.getInstance().createStudioEngine(G, wrpt);
        ((AbstractEngine) E).buildEngineEnv(ctx, rptInfo, props);
        G.addEERelation(null, E.getID(), ep);
        this.channel = ChannelManager.getInstance().createChannel(G, E, user,
                channel_id, tid);
        // assemble CCRT
        RelationTable CCRT = new RelationTable();
        CCRT.addRelation(null, channel_id, ep);
        channel.setCCRT(CCRT);
        ((AbstractEngine) E).setReportChannel(channel);
        // 绑定
        G.bindChannelWithEngine(this.E, this.channel);
        // 初始化参数引擎
        ((StudioEngine) this.E).initParameterEngine();
        // 建立整个参数报表环境
        initParamFormEnv(wrpt);

        ((AbstractEngine) E).setLinkExp(filters);

        // execute runs synchronously only after the channel is bound, the parameter engine is
        // initialised and the link filters are set on the engine.
        execute();
        return this.res;
    }

    @Override
    public void execute() {
        // The run request carries every original parameter under the RunReportAction name and is
        // sent through the engine with this channel's ID and terminal ID.
        ActionParameterImpl runParam = new ActionParameterImpl(RunReportAction.class.getSimpleName());
        runParam.setAllParameters(params.getAllParameters());
        ID tid = channel.getTerminalID();
        this.res = (ActionResultImpl) E.doAction(channel.getID(), tid, runParam);
        res.setTerminalID(tid);
        // The terminal ID is always set on the result, but the channel ID is attached only when
        // the run succeeded.
        if (res.isOK())
            res.setChannelID(this.channel.getID());
    }

    @Override
    public ID getID() {
        return Tools.parseID(actionName);
    }

    @Override
    public void setTaskContext(TaskContext context) {
        // Ignore

    }

    @Override
    public void setTaskListener(TaskListener listener) {
        // Ignore

    }

    private void initParamFormEnv(WebReport wrpt) {
        // Only the current report is searched; getAllPosterityComponentByClass fills forms with
        // every descendant parameter form.
        JetRptReport rpt = wrpt.getJetRptSet().getCurReport();
        List<JetRptParamForm> forms = new ArrayList<JetRptParamForm>();
        ObjectLogicFactory.getBasicComponentLogic()
                .getAllPosterityComponentByClass(rpt, JetRptParamForm.class,
                        forms);
        int size = forms.size();
        for (int i = 0; i < size; i++) {
            JetRptParamForm form = forms.get(i);
            boolean isOther = form.isTargetOthers();
            // Forms that do not target other reports are skipped; each one that does gets a
            // ParameterFormEngine over its target report names, backed by the engine's data
            // service, stored under the form's instance name.
            if (isOther) {
                List<String> targetRpts = form.getTargetReports();
                ParameterFormEngine p = TemplateKit
                        .createParameterEngine(targetRpts.toArray(new String[0]),
                                wrpt, (AbstractEngine) E,
                                ((AbstractEngine) E).getServiceContext()
                                        .getDataService());
                ((AbstractEngine) E).putParamFormENV(form.getInstName(), p);
            }
        }
    }

    /**
     * Maps each linked component name to its translated condition expression, keeping a component
     * only if it resolves to a DataSet and its condition has an expression; when several
     * conditions name the same component, the later one replaces the earlier entry.
     */
    private Map<String, IExpression> buildMultiFilters(WebReport wrpt,
                                                       Collection<LinkConditionDef> linkconDefs) throws WRException {
        Map<String, IExpression> filterMap = new HashMap<String, IExpression>();
        for (LinkConditionDef lDef : linkconDefs) {
            Collection<String> comps = lDef.getLinkedComponentNames();
            Expression expObj = lDef.getConditionExpression();
            for (String comp : comps) {
                if (checkDataSet(comp, wrpt) && expObj != null) {
                    filterMap.put(comp, ExpressionKit.transExpression(expObj));
                }
            }
        }

        return filterMap;
    }

    private boolean checkDataSet(String compName, WebReport wrpt)
            throws WRException {
        JetRptObject comp = (JetRptObject) wrpt.getJetRptSet().getCurReport()
                .nameToObject(compName);
        DataSet ds = ComponentKit.getDataSet(comp);
        // A component without a DataSet is logged as WRException 524303 rather than thrown, so
        // buildMultiFilters just leaves it out.
        if (ds == null) {
            Logger.logE(new WRException(524303,
                    new StringBuilder(
                            "Error Object(cannot get related DataSet) for link condition:")
                            .append(compName).toString()));
            return false;
        }
        return true;
    }
}
