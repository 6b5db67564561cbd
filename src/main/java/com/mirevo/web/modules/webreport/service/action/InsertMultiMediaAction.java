/*
 * Inserts a multimedia object into a container of the current sheet from the JSON definition in
 * jrd_objdef. The definition's attributes become engine properties, except width and height, which
 * are converted from pixels to engine units and sent as separate entries. A local file is copied
 * into the catalog folder first; a URL is not. The table goes to doAction0 with OP 122.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.MultiMediaDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class InsertMultiMediaAction extends WRPTSAbstractAction
{
  @Override
  public ActionResultImpl doAction(ActionParameter params)
  {
    Hashtable<String, Object> engineParams = new Hashtable<>();

    Properties props = params.getAllParameters();

    int width = 0; int height = 0; String fileName = "";
    try
    {
      // Both building the JSONObject and parsing it can throw JSONException, which the catch at
      // the end of this block handles.
      MultiMediaDef multiMediaDef = MultiMediaDef.parse(new JSONObject(props.getProperty("jrd_objdef")));

      Hashtable<String, String> jprops = new Hashtable<>();
      Hashtable<String, Boolean> jmarks = new Hashtable<>();

      Map<String, Property> attrs = multiMediaDef.getAttributes();

      if (attrs.get("width") != null) {
        // remove takes width out of the attribute map so the loop below does not also forward it
        // as a property. For example, attributes width, height and autoplay leave only autoplay
        // for the loop.
        width = Integer.parseInt(attrs.remove("width").getStringValue());
        width = Unit.convertPixelToUnit(width);
      }
      if (attrs.get("height") != null) {
        height = Integer.parseInt(attrs.remove("height").getStringValue());
        height = Unit.convertPixelToUnit(height);
      }

      Iterator<String> it = attrs.keySet().iterator();
      while (it.hasNext()) {
        String key = it.next();

        Property prop = attrs.get(key);
        jprops.put(key, prop.getStringValue());
      }
      fileName = multiMediaDef.getFileName();
      engineParams.put("file_name", fileName);
      // Only a file name that is not a URL is copied into the catalog folder, and a failed copy is
      // logged and returned.
      if (!ResourceKit.isURL(fileName)) {
        WRPTServiceContext context = this.env.getServiceContext();
        WebReport wrpt = this.E.getWebReport();
        String user = this.env.getReportChannel().getUserInfo().getUserID();
        ResourceDef catDef = wrpt.getReportInfo().getCatalogResourceDef();
        try {
          ResourceKit.copyResource2CatalogFolder(context, catDef, user, fileName);
        } catch (WRException e) {
          Logger.logE(e);
          return new ActionResultImpl(e);
        }
      }

      // This is set after the loop, so it overrides any position attribute the client sent.
      jprops.put("position", "static");

      engineParams.put("plug_in_page", multiMediaDef.getPluginPage());
      engineParams.put("properties", jprops);
      // The marks table is always passed empty.
      engineParams.put("marks", jmarks);
      engineParams.put("OP", 122);
    }
    catch (JSONException e)
    {
      WRException we = new WRException(196610, e);
      Logger.logE(we);
      return new ActionResultImpl(we);
    }

    // The code below runs only when parsing succeeded, because the catch above returns.
    engineParams.put("comp_name", props.getProperty("jrd_comp"));

    String rptName = this.E.getWebReport().getCurrentReportSheet();
    engineParams.put("rpt_name", rptName);

    String x = props.getProperty("jrd_x", "0");
    String y = props.getProperty("jrd_y", "0");

    engineParams.put("position_x", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(x))));
    engineParams.put("position_y", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(y))));

    String offset = props.getProperty("jrd_offset");
    if (offset != null) {
      engineParams.put("offset", offset);
    }

    String lineType = props.getProperty("jrd_line_type", Integer.toString(0));
    engineParams.put("insert_as_new_line_type", lineType);

    engineParams.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));

    // A size of 0, whether absent or converted to 0, leaves its entry out of the table.
    if (width > 0) {
      engineParams.put("width", Integer.toString(width));
    }
    if (height > 0) {
      engineParams.put("height", Integer.toString(height));
    }
    return super.doAction0(engineParams);
  }
}
