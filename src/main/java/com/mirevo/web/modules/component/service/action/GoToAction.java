/*
 * Sends a drill ("go to") request for a container component to the report engine through
 * doAction0. The operation code depends on the container type and on whether a "jrd_exp"
 * expression was sent. With an expression, buildDrillValueInfo turns each field/value pair into a
 * typed DbValue using the report's resource map. Without one, only the target's instance name is
 * passed.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.EngineDrillValue;
import com.mirevo.web.modules.component.service.util.EngineDrillValueInfo;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.IBusinessValue;

public class GoToAction extends ReportAction {
  protected ActionResult _doAction(ActionParameter Aparam) {
    // 32 stays the code for any container type other than 1 and 3, including type 2, even when a
    // value is given. Example: type 1 with jrd_exp gives 35, and type 3 without it gives 31.
    int op = 32;
    String compName = (String)Aparam.getParameter("jrd_comp");
    String dashID = (String)Aparam.getParameter("jrd_dsbid");
    String lcID = (String)Aparam.getParameter("jrd_lcid");
    Object value = Aparam.getParameter("jrd_exp");
    boolean byValue = value != null;

    LCEngineImpl LE = getLCEngine(dashID, lcID);
    WebReport wrpt = LE.getWebReport();
    JetRptObject target = getContainerComponent(compName, wrpt);
    int type = ComponentKit.getContainerType(target);
    switch (type) {
    case 1:
      op = byValue ? 35 : 32;
      break;
    case 3:
      // Case 3 falls into the empty case 2, which ends the switch just as a break would.
      op = byValue ? 34 : 31;
    case 2:
    }

    Hashtable<String, Object> engineParams = new Hashtable();

    engineParams.put("rpt_name", LE.getCurrentReportSheet());
    engineParams.put("OP", Integer.valueOf(op));
    engineParams.put("drill_source", compName);
    engineParams.put("drill_destination", (String)Aparam.getParameter("jrd_dimension_name"));

    if (byValue) {
      Expression exp = null;
      try {
        exp = Expression.parse(value);
      } catch (JSONException e) {
        // An unparseable expression is thrown as WRException 196610, the code the other actions
        // use for JSON parse errors.
        throw new WRException(196610, e);
      }
      engineParams.put("value_info", buildDrillValueInfo(exp, compName, wrpt));
    }
    else {
      engineParams.put("comp_name", target.getInstName());
    }
    return super.doAction0(Aparam, engineParams);
  }

  /**
   * Finds the nearest data-container parent of the named component to get its data source and
   * query names. Each sub-expression must hold the field atom at index 0 and the value atom at
   * index 1. The field's instance name is looked up in the resource map under (data source, query,
   * name) to obtain its mapping, SQL type, precision and scale, and the value is converted with
   * them. An empty expression list yields a value info with no value list set.
   */
  EngineDrillValueInfo buildDrillValueInfo(Expression exp, String objName, WebReport wrpt)
    throws WRException
  {
    JetRptObject jetObj = getJetObject(objName, wrpt);
    JetRptDataContainer dc = (JetRptDataContainer)TemplateKit.getMatchedParentComponent(jetObj, TemplateKit.DCs);
    JetRptDataSet dataset = dc.getDataSet();
    String dsName = dataset.getDataSourceName();
    String query = dataset.getQueryName();
    EngineDrillValueInfo valueInfo = new EngineDrillValueInfo(objName);
    List<Expression> exps = exp.getExpressions();
    if (exps.size() > 0) {
      List valueList = new ArrayList();
      JNodeImpl.ResourceMap resMap = wrpt.getReportInfo().getResourceMap();
      for (Expression el : exps) {
        List elExp = el.getExpressions();
        Atom left = ((Expression)elExp.get(0)).getAtom();
        Atom right = ((Expression)elExp.get(1)).getAtom();
        String linst = left.getInstName();
        Atom resAtom = resMap.get(dsName, query, linst);
        // A field with no resource entry aborts the whole drill with WRException 524298.
        if (resAtom == null) {
          throw new WRException(524298, new StringBuilder().append("Cannot find the bv resource accroding to blName").append(linst).toString());
        }
        int sqlType = resAtom.getSqlType();
        String mapping = resAtom.getMappingName();
        // Only the first real value is used, and it must be a String.
        String strValue = (String)right.getRealValue()[0];
        DbValue dbValue = DataKit.makeDbValue(mapping, strValue, sqlType, resAtom.getPrecision(), resAtom.getScale());
        EngineDrillValue value = new EngineDrillValue(linst, mapping);
        value.setValue(dbValue);
        valueList.add(value);
      }
      valueInfo.setValueList(valueList);
    }
    return valueInfo;
  }
}
