/*
 * Applies an edited definition to an existing data component, which may be a table, crosstab,
 * chart or map. The container named in jrd_comp decides which definition parser reads the JSON in
 * jrd_objdef. The parsed definition is then merged with the component's current engine info to
 * build the engine parameters. The operation code, any pre-filter expression and any title are
 * added, and the whole request goes to the engine through doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.modules.webreport.service.util.InsertKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

public class WApplyAction extends WRPTSAbstractAction
{
  public ActionResultImpl doAction(ActionParameter params)
  {
    Hashtable engParams = new Hashtable();
    Properties props = params.getAllParameters();
    // The component name is both sent to the engine and used to find the container, whose type
    // selects every later branch.
    String compName = props.getProperty("jrd_comp");
    engParams.put("comp_name", compName);
    JetRptObject container = getContainerComponent(compName);
    int type = ComponentKit.getContainerType(container);

    ComponentDef compDef = null;
    try {
      // Type codes come from ComponentKit.getContainerType: 1 table, 3 crosstab, 4 chart, 5 map.
      // Type 2 and any unknown type fail with a RuntimeException, which is not converted into an
      // error result.
      switch (type) {
      case 1:
        compDef = TableDef.parse(new JSONObject(props.getProperty("jrd_objdef")));

        break;
      case 3:
        compDef = CrosstabDef.parse(new JSONObject(props.getProperty("jrd_objdef")));

        break;
      case 4:
        // The chart parser takes the raw JSON string, while the other parsers take a JSONObject.
        compDef = ChartDef.parse(props.getProperty("jrd_objdef"));

        break;
      case 5:
        compDef = GMapDef.parse(new JSONObject(props.getProperty("jrd_objdef")));

        break;
      case 2:
      default:
        throw new RuntimeException("Unknown support component type " + type);
      }
    }
    catch (JSONException e) {
      WRException we = new WRException(196610, e);

      Logger.logE(we);
      return new ActionResultImpl(we);
    }
    if (compDef != null) {
      WebReport wrpt = this.E.getWebReport();
      JetUUniverse unv = wrpt.getCatalog();
      JetRptReport report = wrpt.getJetRptSet().getCurReport();
      Expression exp = compDef.getExpression();
      IExpression iexp = null;
      // An optional expression on the definition is converted into an engine expression and sent
      // as pre_expression.
      if (exp != null) {
        iexp = ExpressionKit.transExpression(exp);
        engParams.put("pre_expression", ExpressionKit.createIExpressionInfo(null, null, null, iexp));
      }
      switch (type) {
      case 1:
        // The table scope is built with data source type 2, whatever type the client sent.
        Scope scope = DataKit.buildBusinessScope(unv, 
          report, 
          compDef.getDataSourceName(), 
          compDef.getQueryName(), 
          compDef.getBusinessName(), 
          2);
        // The table's current info is passed into the conversion, so the new TableInfo is derived
        // from the existing table plus the edited definition.
        TableInfo existedTInfo = ObjectLogicFactory.getTableLogic().getTableInfo((JetRptNewTable)container);
        TableInfo tInfo = ComponentDef2EngineInfo.getTableInfo((TableDef)compDef, 
          scope, existedTInfo);
        engParams.put("table_infomation", tInfo);
        // Defaults to the string "false" when the client omits jrd_increase_container.
        engParams.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));
        engParams.put("OP", Integer.valueOf(119));
        break;
      case 3:
        // The crosstab's current info is read from the container and merged with the edited
        // definition.
        CrosstableInfo existedCInfo = CrosstableInfo.getCrosstableInfo((JetRptCTCrossTab)container);
        CrosstableInfo cInfo = ComponentDef2EngineInfo.getCrosstableInfo((CrosstabDef)compDef, 
          existedCInfo);
        engParams.put("crosstab_infomation", cInfo);
        engParams.put("OP", Integer.valueOf(120));
        break;
      case 4:
        // The chart's current definition is merged with the edited one. Category, series and
        // motion grouping are sent as separate entries, each only when its group info is non-null.
        ChartDefinition existedDef = ((JetRptChartPlatform)container).getChartDefinition();
        ChartDefinition chartInfo = ComponentDef2EngineInfo.getChartDefinition((ChartDef)compDef, 
          existedDef);
        GroupInfo categoryGroupInfo = ComponentDef2EngineInfo.getGroupInfo(((ChartDef)compDef).getCategory());
        if (categoryGroupInfo != null) {
          engParams.put("chart_category_group_info", categoryGroupInfo);
        }
        GroupInfo seriesGroupInfo = ComponentDef2EngineInfo.getGroupInfo(((ChartDef)compDef).getSeries());
        if (seriesGroupInfo != null) {
          engParams.put("chart_series_group_info", seriesGroupInfo);
        }
        GroupInfo motionGroupInfo = ComponentDef2EngineInfo.getGroupInfo(((ChartDef)compDef).getMotionFiled());
        if (motionGroupInfo != null) {
          engParams.put("chart_motion_group_info", motionGroupInfo);
        }
        engParams.put("chart_infomation", chartInfo);
        engParams.put("OP", Integer.valueOf(97));
        break;
      case 5:
        Scope s = DataKit.buildBusinessScope(unv, 
                          report, 
                          compDef.getDataSourceName(), 
                          compDef.getQueryName(), 
                          compDef.getBusinessName(), 
                          2);
        // Uses the same table_infomation and is_increase_container keys as the table case, but
        // with operation code 143 and a map info built from the map's existing info.
        GMapInfo oInfo = ObjectLogicFactory.getGMapLogic().getGMapInfo((JetRptGMap)container);
        GMapInfo nInfo = ComponentDef2EngineInfo.getGMapInfo((GMapDef)compDef, 
          s, oInfo);
        engParams.put("table_infomation", nInfo);
        engParams.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));
        engParams.put("OP", Integer.valueOf(143));
        break;
      default:
        throw new RuntimeException("Unknown component type " + type);
      }
    }

    // A non-null title is placed with relative position and sent as its own entry alongside the
    // component update.
    DisplayFieldInfo title = InsertKit.getComponentTitle(compDef.getTitle());
    if (title != null) {
      title.setProperty("position", "relative");
      engParams.put("component_title_information", title);
    }

    return super.doAction0(engParams);
  }
}
