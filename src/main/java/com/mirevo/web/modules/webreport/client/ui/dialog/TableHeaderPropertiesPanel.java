/*
 * Builds the table header dialog's content panel. The constructor creates a PropertiesDef for the
 * component and refreshes. Refresh registers a localized label for each key under the
 * dlg_tableheaderproperties_ prefix and then hands the definition to processProps. getJSONData
 * returns the inherited jsonObj.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class TableHeaderPropertiesPanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_tableheaderproperties_";
	private PropertiesDef propsDef;

	public TableHeaderPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport,
			String componentName) throws WRException {
		super(panelName, TableHeaderPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport,
				componentName);

		// Assigned before refresh, because refresh passes it to processProps.
		this.propsDef = new PropertiesDef(componentName);
		refresh();
	}

	public void refresh() throws WRException {
		// These are the footer panel's keys plus repeatEachPage, which becomes the id
		// dlg_tableheaderproperties_repeatEachPage.
		String[] labels = { "leftLine", "borderTab", "name", "bottomLine", "width", "height", "repeatEachPage",
				"generalTab", "topLine", "background", "rightLine", "color" };

		for (String label : labels) {
			addUIElement(label, new Label("dlg_tableheaderproperties_" + label, label, this.locale));
		}

		processProps(this.propsDef);
	}

	public JSONObject getJSONData() {
		return this.jsonObj;
	}
}
