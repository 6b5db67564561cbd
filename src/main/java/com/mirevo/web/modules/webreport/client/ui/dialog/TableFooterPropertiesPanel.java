/*
 * Builds the table footer dialog's content panel. The constructor creates a PropertiesDef for the
 * component and refreshes. Refresh registers a localized label for each key under the
 * dlg_tablefooterproperties_ prefix and then passes the definition to processProps. getJSONData
 * returns the inherited jsonObj.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class TableFooterPropertiesPanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_tablefooterproperties_";
	private PropertiesDef propsDef;

	public TableFooterPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport,
			String componentName) throws WRException {
		super(panelName, TableFooterPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport,
				componentName);

		// Must be set before refresh, which passes propsDef to processProps.
		this.propsDef = new PropertiesDef(componentName);
		refresh();
	}

	public void refresh() throws WRException {
		// Eleven keys; for example, name becomes the id dlg_tablefooterproperties_name.
		String[] labels = { "leftLine", "borderTab", "name", "bottomLine", "width", "height", "generalTab", "topLine",
				"background", "rightLine", "color" };

		for (String label : labels) {
			addUIElement(label, new Label("dlg_tablefooterproperties_" + label, label, this.locale));
		}

		processProps(this.propsDef);
	}

	public JSONObject getJSONData() {
		return this.jsonObj;
	}

}
