/*
 * Dialog panel that shows localized labels for the height, background and width of a tabular
 * component and applies that component's property definition through processProps.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class TabularPropertiesPanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_tabularproperties_";
	
	private PropertiesDef propsDef;
	
	public TabularPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
		super(panelName, TabularPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
		// Must be set before refresh, which passes it to processProps.
		propsDef = new PropertiesDef(componentName);
		refresh();
	}

	public void refresh() throws WRException {
		String[] labels = {"height", "background", "width"};
		for (String label:labels) {
			// Each element's id is the prefix plus its key, e.g. dlg_tabularproperties_height for
			// the height label.
			addUIElement(label, new Label(ID_PREFIX + label, label, locale));
		}
		processProps(propsDef);
	}

	/**
	 * Returns the inherited jsonObj field as it stands, without building anything here.
	 */
	public JSONObject getJSONData() {
		return jsonObj;
	}
}
