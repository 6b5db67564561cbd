/*
 * Footer variant of the table-properties handling: Width or Height goes to the inherited resize
 * handling and reports WH, and every other property is ignored with NONE.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.beans.Property;

public final class ChangeFooterPropertiesAction extends ChangeTablePropertiesAction {
  String resizeAction = "ResizeTableCRAction";

  int handleProperty(Property prop) {
    String propName = prop.getName();
    if (propName.equals("Width") || propName.equals("Height")) {
      handleResizeDef(prop);
      return WH;
    }
    else {
      return NONE;
    }
  }
}// end of class ChangeFooterPropertiesAction
