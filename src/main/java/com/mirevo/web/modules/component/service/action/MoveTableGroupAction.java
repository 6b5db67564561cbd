/*
 * Moves a table group by sending engine operation 140 with optional source group, destination
 * group and direction taken from a ColumnsDef. The definition is parsed exactly as in the column
 * move: as a JSONObject, a JSON string or a ColumnsDef instance. JSON failures are logged and
 * returned as error results.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ColumnsDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;

public class MoveTableGroupAction extends ReportAction {
  protected ActionResult _doAction(ActionParameter Aparam) {
    Object DEF = Aparam.getParameter("jrd_objdef");
    ColumnsDef cDef;
    if (DEF == null)
      return new ActionResultImpl(new WRException(524293, "jrd_objdef" + "is null."));
    try
    {
      // Any other type is cast to ColumnsDef, and a wrong type fails with an uncaught
      // ClassCastException.
      if ((DEF instanceof JSONObject))
        cDef = ColumnsDef.parse((JSONObject)DEF);
      else if ((DEF instanceof String))
        cDef = ColumnsDef.parse((String)DEF);
      else
        cDef = (ColumnsDef)DEF;
    } catch (JSONException e) {
      WRException we = new WRException(196610, e);
      Logger.logE(we);
      return new ActionResultImpl(we);
    }
    String compName = (String)Aparam.getParameter("jrd_comp");
    String dashID = (String)Aparam.getParameter("jrd_dsbid");
    String lcID = (String)Aparam.getParameter("jrd_lcid");
    LCEngineImpl LE = getLCEngine(dashID, lcID);

    Hashtable engineParams = new Hashtable();

    engineParams.put("rpt_name", LE.getCurrentReportSheet());
    engineParams.put("comp_name", compName);
    String sourceGroupName = cDef.getGroupName();
    // Each optional key is added only when non-null, because Hashtable.put throws
    // NullPointerException on a null value; absent keys are simply missing for the engine.
    if (sourceGroupName != null) {
      engineParams.put("source_group_name", sourceGroupName);
    }
    // The ColumnsDef group panel serves as the destination group name.
    String destGroupName = cDef.getGroupPanel();
    if (destGroupName != null) {
      engineParams.put("destination_group_name", destGroupName);
    }
    // The direction is passed on as the string stored under if_up.
    String ifUp = cDef.getDirection();
    if (ifUp != null) {
      engineParams.put("if_up", ifUp);
    }

    engineParams.put("OP", Integer.valueOf(140));
    return super.doAction0(Aparam, engineParams);
  }
}
