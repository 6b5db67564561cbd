/*
 * Updates an on-the-fly measure and returns its refreshed definition to the client. The JSON in
 * jrd_objdef is parsed into a MeasureDef, and a business scope is built from its data source,
 * query and business view. A wizard engine updates the measure through DataKit, using the base
 * field and aggregate function. Any other engine is cast to StudioEngine and changes the measure
 * through its structure engine, then refreshes the dirty and undo state. The resulting
 * FlyMeasureInfo is copied back into the MeasureDef, and the report's dynamic resources are
 * refreshed before it is returned.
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
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

public class UpdateFlyMeasureAction extends WRPTSAbstractAction
{
  public ActionResultImpl doAction(ActionParameter params)
  {
    Properties props = params.getAllParameters();

    String objDef = props.getProperty("jrd_objdef");
    MeasureDef measure = null;
    try {
      // Invalid JSON is logged and returned as an error result with code 196610 before any scope
      // is built.
      measure = MeasureDef.parseJson(objDef);
    } catch (JSONException e) {
      WRException we = new WRException(196610, e);
      Logger.logE(we);
      return new ActionResultImpl(we);
    }
    WebReport wrpt = this.E.getWebReport();
    JetUUniverse catalog = wrpt.getCatalog();
    JetRptReport report = wrpt.getJetRptSet().getCurReport();

    Scope scope = DataKit.buildBusinessScope(catalog, 
      report, measure.getDataSourceName(), 
      measure.getQueryName(), 
      measure.getBusinessName(), 
      measure.getDataSourceType());

    FlyMeasureInfo info = null;
    // A wizard engine edits the measure directly in the scope. The other branch casts this.E to
    // StudioEngine, so it must be one.
    if (this.E instanceof WizardEngine) {
      try {  
    	  info = DataKit.updateDynamicMeasure(scope, 
    			  measure.getQualifyDispName(), 
        		  measure.getDispName(), 
        		  measure.getBasedName(), 
        		  measure.getAggFunction());
      } catch (WRException we) {
        Logger.logE(we);
        return new ActionResultImpl(we);
      }
    } else {
      // The measure node is looked up by instance name before the engine changes it. It is read
      // again after the change to produce the returned info.
      JetRptFlyMeasure flyMeasure = 
        (JetRptFlyMeasure)scope.getBLNodeByBLQualifyName(measure.getInstName());

      String rptName = wrpt.getCurrentReportSheet();
      String ds = measure.getDataSourceName();
      String query = measure.getQueryName();
      String bv = measure.getBusinessName();
      int resType = 2;
      // Carries the new display names and aggregate function under resource type 2. The base field
      // is set separately because the constructor does not take it.
      info = new FlyMeasureInfo(bv, resType, measure.getQualifyDispName(), measure.getDispName(), measure.getAggFunction());

      info.setBasedQualifyDisplayName(measure.getBasedName());
      FlyResourceScopeImpl flyScope = new FlyResourceScopeImpl(ds, query, 
        DataKit.getFlyResourceKey(ds, query, bv), rptName, measure.getDataSourceType());
      try {
        ((StudioEngine)this.E).getJetEngine().modifyFlyMeasure(flyScope, measure.getQualifyDispName(), info);

        // Reached only after modifyFlyMeasure succeeds. A JRScheduleException is returned with
        // code 327682 and leaves the status untouched.
        getCurrentStatus();
      }
      catch (JRScheduleException e) {
        WRException we = new WRException(327682, e);
        Logger.logE(we);
        return new ActionResultImpl(we);
      }
      // The outgoing info is replaced with what the node now reports, so the returned SQL type and
      // column name come from the engine.
      info = DataKit.getFlyMeasureInfo(flyMeasure, scope);
    }

    fillFlyMeasureDef(info, measure);
    wrpt.updateDynamicResource();
    return new ActionResultImpl(measure);
  }

  /**
   * Both name fields receive the qualified display name. The format pattern is the default for the
   * measure's SQL type.
   */
  private void fillFlyMeasureDef(FlyMeasureInfo info, MeasureDef m)
  {
    m.setSqlType(info.getSqlType());
    m.setInstName(info.getBusinessColumnName());
    m.setDispName(info.getBusinessQualifyDisplayName());
    m.setQualifyDispName(info.getBusinessQualifyDisplayName());
    m.setFormatPattern(DataTypeUtils.getDefaultFormat(info.getSqlType()));
  }

  /**
   * Marks the report dirty and mirrors the engine's undo and redo availability. It casts this.E to
   * StudioEngine, so it is called only from the studio branch.
   */
  protected void getCurrentStatus() {
    WebReport wrpt = this.E.getWebReport();
    ReportInfoImpl rptInfo = wrpt.getReportInfo();
    StructureJetEngine jE = ((StudioEngine)this.E).getJetEngine();
    rptInfo.setIsDirtyReport(true);
    rptInfo.setCanUndo(jE.canUndo());
    rptInfo.setCanRedo(jE.canRedo());
  }
}
