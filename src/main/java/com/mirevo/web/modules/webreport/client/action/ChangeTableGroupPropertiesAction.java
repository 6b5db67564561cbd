/*
 * Group variant of the table-properties handling. Width or Height goes to the resize handling and
 * returns WH. The other names are checked against three lists in order: the common group list adds
 * to cellNames and fieldNames, the name-cell list to cellNames only, and the group-name list to
 * fieldNames only. Each match returns OTHER, and a name found in none returns NONE. A name found
 * in several lists takes the first branch that matches. A JSON error is logged and yields NONE,
 * keeping earlier additions.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.Property;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.ui.dialog.PropertiesLoader;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

public final class ChangeTableGroupPropertiesAction extends ChangeTablePropertiesAction {

  int handleProperty(Property prop) {
    String propName = prop.getName();
    if (propName.equals("Width") || propName.equals("Height")) {
      handleResizeDef(prop);
      return WH;
    }

    try {
      if (PropertiesLoader.isIn(propName, PropertiesLoader.FORGROUPCOMMONLIST)) {
        JSONArray cells = components.optJSONArray("cellNames");
        if (cells != null)
          for (int i = 0; i < cells.length(); i++)
            addProperty(prop, cells.getString(i));
        JSONArray fields = components.optJSONArray("fieldNames");
        if (fields != null)
          for (int i = 0; i < fields.length(); i++)
            addProperty(prop, fields.getString(i));
        return OTHER;
      }
      else if (PropertiesLoader.isIn(propName,  PropertiesLoader.FORGROUPNAMECELLLIST)) {
	JSONArray cells = components.optJSONArray("cellNames");
	if (cells != null) {
	  for (int i = 0; i < cells.length(); i++)
	    addProperty(prop, cells.getString(i));
	}
        return OTHER;
      }
      else {
	// The group-name list is loaded on first need and cached in propNames for later calls on this
	// object.
	if (propNames == null)
	  propNames = PropertiesLoader.getPropertyList(PropertiesLoader.GROUPNAME);
	if (PropertiesLoader.isIn(propName, propNames)) {
	  JSONArray fields = components.optJSONArray("fieldNames");
	  if (fields != null)
	    for (int i = 0; i < fields.length(); i++)
	      addProperty(prop, fields.getString(i));
	  return OTHER;
	}
	else {
	  return NONE;
	}
      }
    } catch(JSONException e) {
      Logger.logE(new WRException(196609, e));
    }
    return NONE;
  }
}// end of class ChangeTableGroupPropertiesAction
