/*
 * Adds an on-the-fly measure, defined by a based field name and an aggregate function, to the
 * current report from the JSON definition in jrd_objdef. After parsing, a business scope is built
 * from the definition's data source, query and business names. A WizardEngine inserts through
 * DataKit; otherwise the Studio structure engine adds it and the undo and redo flags are
 * refreshed. The engine-assigned names, SQL type, default format and ID are then copied into the
 * definition, dynamic resources are resynchronized, and the definition is returned. No name or
 * grammar check runs before insertion.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.datatypes.DataTypeUtils;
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
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

public class InsertFlyMeasureAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        Properties props = params.getAllParameters();

        MeasureDef measureDef = null;
        String	objDef = props.getProperty("jrd_objdef");
        try {
            // A parse failure is wrapped, logged and returned before the report is touched.
            measureDef = MeasureDef.parseJson(objDef);
        } catch (JSONException e) {
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        WebReport wrpt = E.getWebReport();
        JetUUniverse catalog = wrpt.getCatalog();
        JetRptReport report = wrpt.getJetRptSet().getCurReport();
        Scope scope = DataKit.buildBusinessScope(catalog, report,
                measureDef.getDataSourceName(), measureDef.getQueryName(),
                measureDef.getBusinessName(), measureDef.getDataSourceType());

        String dataSourceName = measureDef.getDataSourceName();
        String query = measureDef.getQueryName();
        String	businessName = measureDef.getBusinessName();
        int	dsType = measureDef.getDataSourceType();
        String rptName = wrpt.getCurrentReportSheet();

        FlyMeasureInfo info = null;
        if (E instanceof WizardEngine) {
            try {
                // The display name, based field name and aggregate function go straight to
                // DataKit. A WRException from it is logged and returned.
                info = DataKit.insertDynamicMeasure(scope, measureDef.getDispName(), measureDef.getBasedName(), measureDef.getAggFunction());
            } catch (WRException we) {
                Logger.logE(we);
                return new ActionResultImpl(we);
            }

        }
        else {
            FlyResourceScopeImpl flyScope = new FlyResourceScopeImpl(dataSourceName, query, DataKit.getFlyResourceKey(dataSourceName, query, businessName), rptName, dsType);
            // The info takes resource type 2 as its second argument instead of the definition's
            // data source type.
            int resType = 2;
            info = new FlyMeasureInfo(businessName, resType, measureDef.getQualifyDispName(), measureDef.getDispName(), measureDef.getAggFunction());
            // The based field is not a constructor argument, so it is set separately before the
            // add.
            info.setBasedQualifyDisplayName(measureDef.getBasedName());
            try {
                info = ((StudioEngine)E).getJetEngine().addFlyMeasure(flyScope, info);
                // Refreshing status here records the undo and redo state the add produced; it
                // casts the engine to StudioEngine.
                getCurrentStatus();
            } catch (JRScheduleException e) {
                WRException we = new WRException(327682, e);
                Logger.logE(we);
                return new ActionResultImpl(we);
            }
        }

        // Both display fields take the engine's qualified display name, and instName takes the
        // business column name.
        measureDef.setSqlType(info.getSqlType());
        measureDef.setInstName(info.getBusinessColumnName());
        measureDef.setDispName(info.getBusinessQualifyDisplayName());
        measureDef.setQualifyDispName(info.getBusinessQualifyDisplayName());
        // The format pattern is the default for the SQL type the engine reported, replacing any
        // pattern the client sent.
        measureDef.setFormatPattern(DataTypeUtils.getDefaultFormat(info.getSqlType()));
        // The ID is derived from the source, query and business names plus the display name the
        // engine returned.
        measureDef.setID(Tools.getUniqueID(new String[]{measureDef.getDataSourceName(), measureDef.getQueryName(), measureDef.getBusinessName(), info.getBusinessDisplayName()}).toString());
        // Synchronize dynamic resources.
        E.getWebReport().updateDynamicResource();

        return new ActionResultImpl(measureDef);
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
