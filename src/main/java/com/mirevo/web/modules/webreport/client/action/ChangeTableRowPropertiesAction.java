/*
 * Row-level version of the table property change. Height becomes a resize of the row, and
 * Background is copied onto the row's field and cell components and onto the row itself.
 * Properties in PropertiesLoader.FORROWCELLLIST are copied onto the cells and the row. Every other
 * property is left for the base class to send unchanged.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.Property;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.ui.dialog.PropertiesLoader;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

public final class ChangeTableRowPropertiesAction extends ChangeTablePropertiesAction {

	String resizeAction = "ResizeTableCRAction";
	
	@Override
	int handleProperty(Property prop) {
	String propName = prop.getName();
	// Height goes to the shared resize definition instead of the property list.
	if (propName.equals("Height")) {// for the height need to be
		// resized.
		handleResizeDef(prop);
		return WH;
	}
	try {
		// Background is the only property that also reaches fieldNames; an absent array is
		// skipped.
		if (propName.equals("Background")) {
			JSONArray fields = this.components.optJSONArray("fieldNames");
			if (fields != null) {
				for (int i = 0; i < fields.length(); i++) {
					addProperty(prop, fields.getString(i));
				}
			}
			JSONArray cells = this.components.optJSONArray("cellNames");
			if (cells != null) {
				for (int i = 0; i < cells.length(); i++) {
					addProperty(prop, cells.getString(i));
				}
			}
			addProperty(prop, prop.getComponentName());
			return OTHER;
		}
		// These properties apply to the cells and the row but not to the fields.
		if (PropertiesLoader.isIn(propName, PropertiesLoader.FORROWCELLLIST)){
			JSONArray cells = this.components.optJSONArray("cellNames");
			if (cells != null) {
				for (int i = 0; i < cells.length(); i++) {
					addProperty(prop, cells.getString(i));
				}
			}
			addProperty(prop, prop.getComponentName());
			return OTHER;
		}
		
	} catch (JSONException e) {Logger.logE(new WRException(196609, e));}
	return NONE;
	}
}
