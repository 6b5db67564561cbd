/*
 * Applies a property edit to a tabular cell in the current report. The JSON definition in
 * jrd_objdef is parsed, and any Width and Height entries are pulled out into a resize definition
 * measured in pixels. All remaining properties go into a multi-component property sub-action. Both
 * sub-actions are packed into one list and sent to the engine in a single combined call through
 * doAction0. The rDef field carries the resize data from handleResizeDef to doAction, and
 * additionalResizeDef completes it.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.modules.component.service.util.IActionParameterImpl;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.controls.JetObject;
import jet.convert.UnitNumberInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

public class TabularCellPropertiesAction
  extends ChangePropertiesAction
{
  /**
   * Resize definition that handleResizeDef creates on first use and fills. doAction reads it to
   * decide whether to emit a resize sub-action.
   */
  ResizeDef rDef = null;

  @SuppressWarnings("unchecked")
  public ActionResultImpl doAction(ActionParameter params)
  {
    JetRptReport rpt = ((AbstractEngine)this.env).getWebReport().getJetRptSet().getCurReport();
    Properties props = params.getAllParameters();
    PropertiesDef propDef = null;
    // The edited properties arrive as JSON. A parse failure is logged and returned as an error
    // result with code 196610.
    String json = props.getProperty("jrd_objdef");
    if (json != null) {
      try
      {
        propDef = PropertiesDef.parse(json);
      }
      catch (JSONException e)
      {
        WRException we = new WRException(196610, props.getProperty("jrd_objdef"));

        Logger.logE(we);
        return new ActionResultImpl(we);
      }

    }

    // The definition's name is looked up as an object in the current report. That cell supplies
    // the current sizes that the resize definition needs.
    String compName = propDef.getName();
    JetObject cell = rpt.nameToObject(compName);
    Iterator propNames = propDef.getAllPropertyNames();
    ArrayList<String> names = new ArrayList<String>();
    while (propNames.hasNext()) {
      String propName = (String)propNames.next();
      Property prop = propDef.get(propName);
      // Width and Height are not applied as plain properties. They are turned into a resize
      // definition and queued here for removal.
      if(propName.equals("Width") || propName.equals("Height"))
      {
		handleResizeDef(prop, cell);
		names.add(propName);
	  }
    }

    // Removal waits until after the loop, because removing entries while iterating propDef's names
    // could break that iterator.
    for (String propName : names) {
      propDef.removeProperty(propName);
    }
    Hashtable engineParams = new Hashtable();
    engineParams.put("rpt_name", this.E.getWebReport().getCurrentReportSheet());

    String rptName = this.E.getWebReport().getCurrentReportSheet();

    List subParams = new ArrayList();

    // Both the resize sub-action and the property sub-action can be present in one request. They
    // are sent together in subParams, with the resize entry first.
    if (rDef != null)
    {
      additionalResizeDef(compName, rDef, cell);
      BuildCombineActionParameter.buildResizeComponent(rDef, compName, subParams, rptName);
      // subParams was empty before this point, so index 0 is the entry that buildResizeComponent
      // just added. The auto_set_page flag is set on that entry.
      IActionParameter iparam = (IActionParameter)subParams.get(0);

      @SuppressWarnings("rawtypes")
	Hashtable iparamMap = iparam.getParams();
      iparamMap.put("auto_set_page", "true");
    }
    // Skipped when the request held only Width and Height, because nothing is left to send as
    // ordinary properties.
    if (propDef.getAllProperties().size() > 0) {
      try {
        Collection<MultiCompPropsParamInfo> mParams = buildMultiCompPropsParamInfo(propDef, compName);

        MultiCompPropsParamInfo[] mParamArra = mParams.toArray(new MultiCompPropsParamInfo[0]);

        Hashtable propparams = new Hashtable();
        propparams.put("rpt_name", rptName);
        propparams.put("multiple_component_properties_info", mParamArra);
        subParams.add(new IActionParameterImpl(115, propparams));
      }
      catch (WRException e)
      {
        Logger.logE(e);
        return new ActionResultImpl(e);
      }

    }

    engineParams.put("sub_action_params", subParams);
    engineParams.put("OP", Integer.valueOf(125));

    return super.doAction0(engineParams);
  }

  /**
   * The incoming value is read as inches and converted to pixels to give the new size. The cell's
   * current value of the same property, converted to pixels, becomes the original size. For
   * example, Width "1.5" sets size to convertInchToPixel(1.5) and originalSize to the cell's
   * present width in pixels. Any name other than Width is handled as Height.
   */
  void handleResizeDef(Property prop, JetObject cell)
  {
    String propName = prop.getName();

    if (this.rDef == null) {
      this.rDef = new ResizeDef();
    }

    UnitNumberInfo pinfo = (UnitNumberInfo)cell.getPropertyValue(propName);

    String pixelVal = String.valueOf(Unit.convertUnitToPixel(pinfo.getUnit()));

    if (propName.equals("Width")) {
      this.rDef.setSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(prop.getStringValue()).doubleValue())));

      this.rDef.setOriginalSize(pixelVal);
    }
    else {
      this.rDef.setVerticalSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(prop.getStringValue()).doubleValue())));

      this.rDef.setOriVerSize(pixelVal);
    }
  }

  /**
   * Fills the dimension the request did not send with the cell's current pixel size, using it as
   * both the original and the new value so that dimension stays unchanged. If only Height was
   * sent, getSize() is null, so the current width is copied. Only one dimension is filled: when
   * size is null, height is never checked.
   */
  private void additionalResizeDef(String compName, ResizeDef rDef, JetObject cell) {
    String propName = null;
    if (rDef.getSize() == null) {
      propName = "Width";
    }
    else if (rDef.getVerticalSize() == null) {
      propName = "Height";
    }
    if (propName != null) {
      UnitNumberInfo pinfo = (UnitNumberInfo)cell.getPropertyValue(propName);
      String pixelVal = String.valueOf(Unit.convertUnitToPixel(pinfo.getUnit()));

      if (propName.equals("Height")) {
        rDef.setOriVerSize(pixelVal);
        rDef.setVerticalSize(pixelVal);
      } else {
        rDef.setOriginalSize(pixelVal);
        rDef.setSize(pixelVal);
      }
    }
  }
}
