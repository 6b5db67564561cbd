/*
 * Adds an on-the-fly formula to the current report from the JSON definition in jrd_objdef, then
 * returns that definition updated with what the engine assigned. The request is parsed and a
 * business scope is built from its data source, query and business names. The display name and the
 * expression are checked before anything is inserted. A WizardEngine inserts through DataKit; any
 * other engine is cast to StudioEngine, inserts through its structure engine, and then refreshes
 * the undo and redo flags. Each failure is logged and returned as an error result rather than
 * thrown.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormulaDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.FlyResourceScopeImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WizardEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

public class InsertFlyFormulaAction extends WRPTSAbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        Properties props = params.getAllParameters();

        FormulaDef formulaDef = null;
        String	objDef = props.getProperty("jrd_objdef");
        try {
            // A JSONException here means the request held no usable definition. It is wrapped,
            // logged and returned before any engine state is touched.
            formulaDef = FormulaDef.parse_3(objDef);
        } catch (JSONException e) {
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        WebReport wrpt = E.getWebReport();
        JetUUniverse catalog = wrpt.getCatalog();
        JetRptReport report = wrpt.getJetRptSet().getCurReport();
        // The scope serves both the grammar check and, after insertion, the lookup of the new
        // formula node, so it is built from the names the definition carries.
        Scope scope = DataKit.buildBusinessScope(catalog, report,
                formulaDef.getDataSourceName(), formulaDef.getQueryName(),
                formulaDef.getBusinessName(), formulaDef.getDataSourceType());

        //Check dynamic resource name and the grammer.
        boolean	succeed = false;
        String qualifiedDisp = formulaDef.getDispName();
        // A null or whitespace-only instance name makes the grammar check receive null instead of
        // the display name; for example, instName "  " gives qualifiedDisp null.
        if (formulaDef.getInstName() == null || formulaDef.getInstName().trim().length() == 0) {
            qualifiedDisp = null;
        }
        StringBuffer errMsg = new StringBuffer();
        // The name check writes its reason into errMsg, and that text becomes the message of the
        // returned error.
        succeed = DataKit.checkDynamicResouceName(formulaDef.getDispName(), errMsg);
        if (!succeed) {
            WRException we = new WRException(524293, errMsg.toString());
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        try {
            // The grammar check can fail in two ways: it can throw a WRException, which is
            // returned as it is, or it can return false, which is turned into the generic error
            // below.
            succeed = DataKit.checkDynamicResourceGrammar(scope, formulaDef.getExpression(), qualifiedDisp);
        } catch (WRException we) {
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        if (!succeed) {
            WRException we = new WRException(16711681, "Check dynamaic resource grammar is failed.");
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        String dataSourceName = formulaDef.getDataSourceName();
        String query = formulaDef.getQueryName();
        String	businessName = formulaDef.getBusinessName();
        int	dsType = formulaDef.getDataSourceType();
        String rptName = wrpt.getCurrentReportSheet();
        FlyFormulaInfo info = null;

        if (E instanceof WizardEngine) {
            try {
                info = DataKit.insertDynamicFormula(scope, formulaDef.getDispName(), formulaDef.getExpression());
            } catch (WRException we) {
                Logger.logE(we);
                return new ActionResultImpl(we);
            }

        }
        else {
            // The fly scope carries a key derived from the data source, query and business names,
            // plus the current sheet name and data source type.
            FlyResourceScopeImpl flyScope = new FlyResourceScopeImpl(dataSourceName, query, DataKit.getFlyResourceKey(dataSourceName, query, businessName), rptName, dsType);
            info = new FlyFormulaInfo(businessName, dsType, formulaDef.getQualifyDispName(), formulaDef.getDispName(), formulaDef.getExpression());
            try {
                info = ((StudioEngine)E).getJetEngine().addFlyFormula(flyScope, info);
                // Status is refreshed right after the add so the report info reflects the undo and
                // redo state the add produced. It casts the engine to StudioEngine, so it is only
                // reached in this branch.
                getCurrentStatus();
            } catch (JRScheduleException e) {
                WRException we = new WRException(327682, e);
                Logger.logE(we);
                return new ActionResultImpl(we);
            } catch (Throwable e) {
                WRException we = new WRException(16711681, e);
                Logger.logE(we);
                return new ActionResultImpl(we);
            }
        }

        // The definition is rewritten from the engine's info: instName becomes the business column
        // name, and both display fields become the qualified display name.
        formulaDef.setSqlType(info.getSqlType());
        formulaDef.setInstName(info.getBusinessColumnName());
        formulaDef.setDispName(info.getBusinessQualifyDisplayName());
        formulaDef.setQualifyDispName(info.getBusinessQualifyDisplayName());
        // The lookup uses the instance name set just above, so it has to come after setInstName.
        JetRptFlyFormula flyFormula = (JetRptFlyFormula) scope.getBLNodeByBLQualifyName(formulaDef.getInstName());
        int fType = ReportTools.getFormulaType(scope.getCatalog(), scope.getDataSourceName(), flyFormula.getJetUFormula());
        // groupBy is true only when the reported formula type equals 103.
        boolean groupBy = (fType == 103);
        formulaDef.setGroupBy(groupBy);
        formulaDef.setFormatPattern(DataTypeUtils.getDefaultFormat(info.getSqlType()));
        // The ID is derived from the data source, query and business names plus the display name
        // the engine returned.
        formulaDef.setID(Tools.getUniqueID(new String[]{formulaDef.getDataSourceName(), formulaDef.getQueryName(), formulaDef.getBusinessName(), info.getBusinessDisplayName()}).toString());
        // Synchronize dynamic resources.
        E.getWebReport().updateDynamicResource();

        return new ActionResultImpl(formulaDef);
    }

    /**
     * Get the current status from Engine.
     */
    @Override
    protected void getCurrentStatus() {
        // Marks the report dirty and copies the structure engine's undo and redo availability into
        // the report info.
        WebReport wrpt = E.getWebReport();
        ReportInfoImpl rptInfo = wrpt.getReportInfo();
        StructureJetEngine jetEngine = ((StudioEngine)E).getJetEngine();
        rptInfo.setIsDirtyReport(true);
        rptInfo.setCanUndo(jetEngine.canUndo());
        rptInfo.setCanRedo(jetEngine.canRedo());
    }
}
