/*
 * Moves a table column by sending engine operation 52 with the column names, the before/after flag
 * and the two indexes from a ColumnsDef. The definition may arrive as a JSONObject, a JSON string
 * or an already built ColumnsDef. JSON parse failures are logged and returned as error results.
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

public class MoveTableColumnAction extends ReportAction {
  protected ActionResult _doAction(ActionParameter Aparam) {
    Object DEF = Aparam.getParameter("jrd_objdef");
    ColumnsDef cDef;
    if (DEF == null)
      return new ActionResultImpl(new WRException(524293, "jrd_objdef" + "is null."));
    try
    {
      // Any other type is cast to ColumnsDef, and a ClassCastException there is not caught by this
      // handler.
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
    engineParams.put("dimension_names", cDef.getColumnsArray());

    // Hashtable rejects null values, so the ColumnsDef must supply all four of these fields.
    engineParams.put("is_before", cDef.getBefore());
    // The position index becomes from_index and the column value becomes to_index.
    engineParams.put("from_index", cDef.getPosIndex());
    engineParams.put("to_index", cDef.getColumn());
    engineParams.put("OP", Integer.valueOf(52));
    return super.doAction0(Aparam, engineParams);
  }
}
