/*
 * Inserts a map component into the current report. The definition in jrd_objdef may arrive as a
 * JSON string, a JSONObject or an already built GMapDef. It is turned into a GMapInfo against a
 * business scope and put, together with the common insert parameters and OP 142, into the table
 * handed to doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.Properties;

import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.GMapInfo;

public class InsertGMapAction extends InsertAction
{
  @Override
  public ActionResultImpl doAction(ActionParameter AParams) throws WRException
  {
    Properties props = AParams.getAllParameters();
    Hashtable<String, Object> params = new Hashtable<>();

    GMapDef mapDef = null;
    Object def = props.get("jrd_objdef");
    // A string or JSONObject is parsed, and a parse error is logged and returned.
    if (def instanceof String) {
      try
      {
        mapDef = GMapDef.parse((String)def);
      }
      catch (JSONException e)
      {
        WRException we = new WRException(196610, e);
        Logger.logE(we);
        return new ActionResultImpl(we);
      }
    }
    else if (def instanceof JSONObject) {
      try
      {
        mapDef = GMapDef.parse((JSONObject)def);
      }
      catch (JSONException e)
      {
        WRException we = new WRException(196610, e);
        Logger.logE(we);
        return new ActionResultImpl(we);
      }
    }
    else {
      // Any other value is cast directly, so it must already be a GMapDef.
      mapDef = (GMapDef)def;
    }

    try
    {
      // buildCommonParams receives the table, the request and the definition. A WRException from
      // it is logged and returned.
      buildCommonParams(params, props, mapDef);
    } catch (WRException e) {
      Logger.logE(e);
      return new ActionResultImpl(e);
    }

    params.put("OP", 142);

    WebReport wrpt = E.getWebReport();
    // The scope always uses data source type 2, whatever the definition holds.
    Scope scope = DataKit.buildBusinessScope(wrpt.getCatalog(), wrpt.getJetRptSet().getCurReport(), mapDef.getDataSourceName(), mapDef.getQueryName(), mapDef.getBusinessName(), 2);
    GMapInfo mapInfo = ComponentDef2EngineInfo.getGMapInfo(mapDef, scope, null);
    // The map is always inserted with static positioning.
    mapInfo.setPropertyNormalValue("position", "static");

    params.put("object_info", mapInfo);

    return super.doAction0(params);
  }
}
