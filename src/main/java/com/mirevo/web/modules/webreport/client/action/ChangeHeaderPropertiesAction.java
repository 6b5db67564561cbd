/*
 * Header variant of the table-properties handling. Width or Height goes to the resize handling and
 * returns WH. Alignment names and field-cell names are applied to the header cell named in
 * componentName, yet still return NONE. A parse failure is only logged.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.Property;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.ui.dialog.PropertiesLoader;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class ChangeHeaderPropertiesAction extends ChangeTablePropertiesAction {
  String[] CELLSPROPS = new String[]{"HorizontalAlignment", "VerticalAlignment"};

  int handleProperty(Property prop) {
    String propName = prop.getName();
    if (propName.equals("Width") || propName.equals("Height")) {
      handleResizeDef(prop);
      return WH;
    }
    else if (PropertiesLoader.isIn(propName, PropertiesLoader.FORFIELDCELLLIST) || PropertiesLoader.isIn(propName, CELLSPROPS)) {
      try {
        String compstr = components.optString("componentName");
        // componentName may arrive without braces, so "headerCell":"H1" is wrapped into
        // {"headerCell":"H1"} before it is parsed.
        if (!compstr.startsWith("{"))
          compstr = "{" + compstr + "}";
        JSONObject comps = new JSONObject(compstr);
        String cell = comps.optString("headerCell");
        if (cell != null)
          addProperty(prop, cell);
      } catch(JSONException e) {
        Logger.logE(new WRException(196609, e));
      }
      return NONE;
    }
    else {
      return NONE;
    }
  }
}// end of class ChangeHeaderPropertiesAction
