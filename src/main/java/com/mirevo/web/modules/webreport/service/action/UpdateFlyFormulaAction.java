/*
 * Updates an on-the-fly formula and returns its refreshed definition to the client. The JSON in
 * jrd_objdef is parsed into a FormulaDef, and a business scope is built from its data source,
 * query and business view. The expression is then checked against that scope. A wizard engine
 * updates the formula through DataKit, while any other engine must be a StudioEngine and goes
 * through its structure engine, which also refreshes the undo and redo state. In both cases the
 * resulting FlyFormulaInfo is copied back into the FormulaDef before the web report set and its
 * dynamic resources are synchronized.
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
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

public class UpdateFlyFormulaAction extends WRPTSAbstractAction
{
  public ActionResultImpl doAction(ActionParameter params)
  {
    Properties props = params.getAllParameters();

    String objDef = props.getProperty("jrd_objdef");
    FormulaDef formula = null;
    try {
      // A parse failure is logged and returned as an error result with code 196610, before any
      // report state is touched.
      formula = FormulaDef.parse_3(objDef);
    } catch (JSONException e) {
      WRException we = new WRException(196610, e);
      Logger.logE(we);
      return new ActionResultImpl(we);
    }
    WebReport wrpt = this.E.getWebReport();
    JetUUniverse catalog = wrpt.getCatalog();
    JetRptReport report = wrpt.getJetRptSet().getCurReport();

    Scope scope = DataKit.buildBusinessScope(catalog, 
      report, formula.getDataSourceName(), 
      formula.getQueryName(), 
      formula.getBusinessName(), 
      formula.getDataSourceType());
    boolean succeed = false;
    try {
      // Both a thrown WRException and a false result stop the action here, so an invalid
      // expression never reaches the engine.
      succeed = DataKit.checkDynamicResourceGrammar(scope, formula.getExpression(), null);
    }
    catch (WRException we) {
      Logger.logE(we);
      return new ActionResultImpl(we);
    }
    if (!succeed) {
      WRException we = new WRException(16711681, "Check dynamaic resource grammar is failed.");
      Logger.logE(we);
      return new ActionResultImpl(we);
    }

    FlyFormulaInfo info = null;
    // A wizard engine edits the formula directly in the scope. In the other branch this.E is cast
    // to StudioEngine, so it must be one.
    if (this.E instanceof WizardEngine) {
      try {  
    	  info = DataKit.updateDynamicFormula(scope, 
    			  formula.getQualifyDispName(), 
        		  formula.getDispName(), 
        		  formula.getExpression());
      } catch (WRException we) {
        Logger.logE(we);
        return new ActionResultImpl(we);
      }
    } else {
      // The existing formula node is fetched by its instance name before the engine modifies it.
      // It is read again after the change to build the returned info.
      JetRptFlyFormula fml = 
        (JetRptFlyFormula)scope.getBLNodeByBLQualifyName(formula.getInstName());

      String ds = formula.getDataSourceName();
      String query = formula.getQueryName();
      String bv = formula.getBusinessName();
      int resType = 2;
      // Describes the new state of the formula: business view, resource type 2, qualified display
      // name, display name and expression. The engine identifies the formula by its current
      // qualified display name.
      info = new FlyFormulaInfo(bv, resType, formula.getQualifyDispName(), 
        formula.getDispName(), 
        formula.getExpression());
      String rptName = wrpt.getCurrentReportSheet();
      FlyResourceScopeImpl flyScope = new FlyResourceScopeImpl(ds, query, 
        DataKit.getFlyResourceKey(ds, query, bv), 
        rptName, 
        formula.getDataSourceType());

      try {
        ((StudioEngine)this.E).getJetEngine().modifyFlyFormula(flyScope, formula.getQualifyDispName(), info);

        // Runs only after modifyFlyFormula succeeds, so a failed change leaves the dirty flag and
        // undo state as they were.
        getCurrentStatus();
      }
      catch (JRScheduleException e) {
        WRException we = new WRException(327682, e);
        Logger.logE(we);
        return new ActionResultImpl(we);
      }
      // The info passed to the engine is replaced by what the node now reports. As a result, the
      // SQL type, column name and group-by flag come from the engine's state.
      info = DataKit.getFlyFormulaInfo(fml, scope);
    }

    // The returned definition reflects the engine's values rather than the client's request. The
    // report set is then synced and dynamic resources are refreshed.
    fillFormulaDef(info, formula);
    wrpt.syncWebRptSet();
    wrpt.updateDynamicResource();
    return new ActionResultImpl(formula);
  }

  /**
   * The qualified display name is written to both name fields. The format pattern is the default
   * for the formula's SQL type.
   */
  private void fillFormulaDef(FlyFormulaInfo info, FormulaDef f)
  {
    f.setSqlType(info.getSqlType());
    f.setInstName(info.getBusinessColumnName());
    f.setDispName(info.getBusinessQualifyDisplayName());
    f.setQualifyDispName(info.getBusinessQualifyDisplayName());
    f.setGroupBy(info.isGroupBy());
    f.setFormatPattern(DataTypeUtils.getDefaultFormat(info.getSqlType()));
  }

  /**
   * Marks the report dirty and copies the engine's undo and redo availability into the report
   * info. It casts this.E to StudioEngine, so it is valid only on that engine.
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
