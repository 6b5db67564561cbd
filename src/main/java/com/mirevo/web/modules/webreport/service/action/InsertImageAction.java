/*
 * Inserts an image into a container of the current report sheet. The JSON definition gives the
 * image name, type and size. Position, size, container growth, offset, line type and positioning
 * are collected into a table that doAction0 receives with OP 105. For some types the image is
 * first copied into the catalog's resource folder, and a zero width makes the image take the
 * parent container's size.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ImageDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;

import jet.report.JetRptObject;
import jet.reportset.JetRptReport;

public class InsertImageAction extends WRPTSAbstractAction
{
  @Override
  public ActionResultImpl doAction(ActionParameter params)
  {
    Hashtable<String, Object> engineParams = new Hashtable<>();
    Properties props = params.getAllParameters();
    ImageDef def = null;
    try {
      // A parse failure is wrapped, logged and returned before anything else runs.
      def = ImageDef.parse(props.getProperty("jrd_objdef"));
    } catch (JSONException e) {
       WRException we = new WRException(196610, e);
       Logger.logE(we);
       return new ActionResultImpl(we);
    }
    WebReport wrpt = E.getWebReport();

    // jrd_comp names the parent container; the same name is used below to read that container's
    // size.
    String parent = props.getProperty("jrd_comp");
    engineParams.put("comp_name", parent);

    engineParams.put("rpt_name", wrpt.getCurrentReportSheet());

    String x = props.getProperty("jrd_x", "0");
    String y = props.getProperty("jrd_y", "0");

    // Coordinates arrive as pixel integers and are stored as strings in engine units. A missing
    // jrd_x or jrd_y defaults to 0.
    engineParams.put("position_x", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(x))));
    engineParams.put("position_y", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(y))));

    String imageName = def.getImageName();
    engineParams.put("picture_name", imageName);

    int insertType = def.getType();
    // Only types 0 and 2 copy the image into the catalog folder for the current user; other types
    // pass the name on unchanged.
    if ((insertType == 0) || (insertType == 2)) {
      WRPTServiceContext context = env.getServiceContext();
      String user = env.getReportChannel().getUserInfo().getUserID();
      ResourceDef catDef = wrpt.getReportInfo().getCatalogResourceDef();
      try {
        ResourceKit.copyResource2CatalogFolder(context, catDef, user, imageName);
      } catch (WRException e) {
        Logger.logE(e);
        return new ActionResultImpl(e);
      }
      catch (Exception e)
      {
        // Any non-WRException failure during the copy is wrapped before it is logged and returned.
        WRException we = new WRException(262155, e);
        Logger.logE(we);
        return new ActionResultImpl(we);
      }
    }

    int width = def.getWidth();
    int height = def.getHeight();
    // A width of 0 replaces both width and height with the parent's Width and Height properties,
    // even when a height was sent. For example, width 0 with height 50 gives the parent's full
    // size.
    if (width == 0) {
      JetRptReport rpt = wrpt.getJetRptSet().getCurReport();

      JetRptObject parentObj = (JetRptObject)rpt.nameToObject(parent);

      width = ((Integer)parentObj.nameToProperty("Width").getObject()).intValue();
      height = ((Integer)parentObj.nameToProperty("Height").getObject()).intValue();
    } else {
      // Only client sizes are in pixels; parent sizes are already engine units.
      width = Unit.convertPixelToUnit(width);
      height = Unit.convertPixelToUnit(height);
    }

    engineParams.put("width", Integer.toString(width));
    engineParams.put("height", Integer.toString(height));

    engineParams.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));

    String offset = props.getProperty("jrd_offset");
    if (offset != null) {
      engineParams.put("offset", offset);
    }

    // The line type defaults to "0" when the request omits it.
    String lineType = props.getProperty("jrd_line_type", Integer.toString(0));
    engineParams.put("insert_as_new_line_type", lineType);

    String position = props.getProperty("jrd_position", "static");
    Hashtable<String, String> propNames = new Hashtable<>();
    propNames.put("position", position);

    engineParams.put("properties", propNames);
    engineParams.put("OP", 105);

    return super.doAction0(engineParams);
  }
}
