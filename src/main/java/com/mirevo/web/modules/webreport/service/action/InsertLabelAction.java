/*
 * Inserts a label field at the clicked position in a container of the current sheet. doAction0
 * receives a one-element DisplayFieldInfo array with OP 104, and the report mode is synchronized
 * afterward.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.service.Logger;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class InsertLabelAction extends WRPTSAbstractAction
{
  @Override
  public ActionResultImpl doAction(ActionParameter params)
  {
    Hashtable<String, Object> engineParams = new Hashtable<>();

    Properties props = params.getAllParameters();

    WebReport wrpt = E.getWebReport();

    engineParams.put("rpt_name", wrpt.getCurrentReportSheet());

    int x = Integer.parseInt(props.getProperty("jrd_x", "0"));
    int y = Integer.parseInt(props.getProperty("jrd_y", "0"));
    // The click point is converted from pixels to engine units, and the field text is the fixed
    // string "Label". Missing coordinates default to 0.
    DisplayFieldInfo field = new DisplayFieldInfo(null, null, "Label", null, 6000, 1037, Unit.convertPixelToUnit(x), Unit.convertPixelToUnit(y));
    field.setFieldType(9);
    String position = props.getProperty("jrd_position", "static");
    // Positioning defaults to "static" unless jrd_position is sent.
    field.setProperty("position", position);
    DisplayFieldInfo[] fields = { field };
    engineParams.put("field_ifno", fields);
    engineParams.put("comp_name", props.getProperty("jrd_comp"));

    engineParams.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));

    String offset = props.getProperty("jrd_offset");
    if (offset != null) {
      engineParams.put("offset", offset);
    }

    String lineType = props.getProperty("jrd_line_type", Integer.toString(0));
    engineParams.put("insert_as_new_line_type", lineType);

    engineParams.put("OP", 104);

    ActionResultImpl res = super.doAction0(engineParams);

    try
    {
      // The sync runs whatever doAction0 returned. If it throws, the engine result is dropped and
      // the wrapped error is returned instead.
      ReportSynTool.synReportMode(wrpt);
    } catch (Exception e) {
      WRException we = new WRException(16711681, e);
      Logger.logE(we);
      return new ActionResultImpl(we);
    }
    return res;
  }
}
