/*
 * Parses a measure definition from the "jrd_objdef" request parameter and removes that on-the-fly
 * measure from the current report sheet. When the engine E is not a WizardEngine it is treated as
 * a StudioEngine: the measure is removed through its jet engine using a FlyResourceScopeImpl keyed
 * by data source, query, business name, sheet and data source type, and the report info is then
 * refreshed. In wizard mode DataKit deletes the measure from a business scope built from the
 * catalog and current report. Each failure is logged and returned as an error result, and the web
 * report's dynamic resources are refreshed only on success.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.MeasureDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.FlyResourceScopeImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WizardEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

/**
 * Deletes a dynamic measure from the dynamic resources.
 */
public class DeleteFlyMeasureAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        boolean succeed = false;
        Properties props = params.getAllParameters();
        MeasureDef measure = null;
        String objDef = props.getProperty("jrd_objdef");
        try {
            // A parse failure returns an error result before any report or engine state is read.
            measure = MeasureDef.parseJson(objDef);
        } catch (JSONException jse) {
            WRException we = new WRException(196610, jse);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        WebReport wrpt = E.getWebReport();
        JetUUniverse catalog = wrpt.getCatalog();
        JetRptReport report = wrpt.getJetRptSet().getCurReport();
        String dataSourceName = measure.getDataSourceName();
        String query = measure.getQueryName();
        String businessName = measure.getBusinessName();
        int dsType = measure.getDataSourceType();
        String rptName = wrpt.getCurrentReportSheet();
        // The scope is built from the measure's data source, query, business name and type, and is
        // used only by the wizard branch below.
        Scope scope = DataKit.buildBusinessScope(catalog, report, dataSourceName, query, businessName, dsType);
        try {
            // Any engine that is not a WizardEngine is cast to StudioEngine, so a different engine
            // type would fail with a ClassCastException.
            if (!(E instanceof WizardEngine)) {
                FlyResourceScopeImpl obj = new FlyResourceScopeImpl(
                    dataSourceName, query, DataKit.getFlyResourceKey(dataSourceName, query, businessName), rptName, dsType);
                try {
                    ((StudioEngine) E).getJetEngine().removeFlyResource(obj, measure.getQualifyDispName());
                    succeed = true;
                    // Runs only on this branch because getCurrentStatus casts E to StudioEngine.
                    getCurrentStatus();
                } catch (JRScheduleException jse) {
                    WRException we = new WRException(327682, jse);
                    Logger.logE(we);
                    return new ActionResultImpl(we);
                }
            } else {
                // Here success comes from DataKit's return value rather than from the absence of
                // an exception.
                succeed = DataKit.deleteDynamicMeasure(scope, measure.getQualifyDispName());
            }
        } catch (WRException we) {
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        // Reached when the wizard deletion returned false; the studio branch either sets true or
        // has already returned.
        if (!succeed) {
            WRException we = new WRException(16711681, "Delete dynamaic measure is failed.");
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        // Dynamic resources are refreshed only after a successful deletion.
        E.getWebReport().updateDynamicResource();
        return new ActionResultImpl();
    }

    @Override
    protected void getCurrentStatus() {
        WebReport wrpt = E.getWebReport();
        ReportInfoImpl rptInfo = wrpt.getReportInfo();
        StructureJetEngine jetEngine = ((StudioEngine) E).getJetEngine();
        //After delete a dynamic report resource, the report status has been changed. 
        rptInfo.setIsDirtyReport(true);
        // The undo and redo flags are read after the removal, so they reflect the engine's history
        // including this deletion.
        rptInfo.setCanUndo(jetEngine.canUndo());
        rptInfo.setCanRedo(jetEngine.canRedo());
    }
}
