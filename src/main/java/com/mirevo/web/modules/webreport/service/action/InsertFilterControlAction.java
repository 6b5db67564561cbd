/*
 * Inserts a filter control with engine operation 130. A FilterControlDef is parsed from jrd_objdef
 * and converted by TemplateKit into a FilterControlInfo, which then gets the title and position.
 * The report sheet, optional parent and offset, control type, line type and container flag are
 * added afterwards. buildCommonParams is not used, so no style, security or pre-expression entries
 * are sent.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.FilterControlInfo;

public class InsertFilterControlAction extends WRPTSAbstractAction {

  @Override
  public ActionResultImpl doAction(ActionParameter params) {
    Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
    Properties props = params.getAllParameters();
    String defStr = (String) props.get("jrd_objdef");
    FilterControlDef def = null;
    try {
      def = FilterControlDef.parse(defStr);
      FilterControlInfo fInfo = TemplateKit.convertFilterControlDef(def);
      // Title and position are set on the info object itself rather than as separate engine
      // parameters; position defaults to "static".
      fInfo.setPropertyNormalValue("TitleText", def.getFcTitle());
      fInfo.setPropertyValue("position", props.getProperty("jrd_position", "static"));
      engineParams.put("object_info", fInfo);
      engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
      String parent = props.getProperty("jrd_comp");
      if (parent != null)
        engineParams.put("parent_container", parent);
      // The control type is sent as its decimal string.
      engineParams.put("filter_control_type", Integer.toString(def.getType()));
      String offset = props.getProperty("jrd_offset");
      if (offset != null)
        engineParams.put("offset", offset);
      // insert_as_new_line_type defaults to "0" and is_increase_container defaults to "false".
      String lineType = props.getProperty("jrd_line_type", Integer.toString(0));
      engineParams.put("insert_as_new_line_type", lineType);
      engineParams.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));
      engineParams.put("OP", 130);
      return super.doAction0(engineParams);
    } catch (JSONException e) {
      // Only JSON parse errors are caught here; the raw definition string goes into the logged
      // error.
      WRException we = new WRException(196610, defStr);
      Logger.logE(we);
      return new ActionResultImpl(we);
    }
  }
}
