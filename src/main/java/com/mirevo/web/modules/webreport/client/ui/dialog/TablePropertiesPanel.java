/*
 * Builds the table dialog's content panel. The constructor creates a PropertiesDef for the
 * component and refreshes. Refresh registers a localized label for each key under the
 * dlg_tableproperties_ prefix and then passes the definition to processProps. getJSONData returns
 * the inherited jsonObj.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class TablePropertiesPanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_tableproperties_";
	private PropertiesDef propsDef;

	public TablePropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport,
			String componentName) throws WRException {
		super(panelName, TablePropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);

		// Must be set before refresh, which hands propsDef to processProps.
		this.propsDef = new PropertiesDef(componentName);
		refresh();
	}

	public void refresh() throws WRException {
		// Thirteen keys, including expandData and cellAutoExpands; for example, width becomes the
		// id dlg_tableproperties_width.
		String[] labels = { "leftLine", "borderTab", "name", "bottomLine", "expandData", "width", "generalTab",
				"topLine", "background", "horizontalAlig", "cellAutoExpands", "rightLine", "color" };

		for (String label : labels) {
			addUIElement(label, new Label("dlg_tableproperties_" + label, label, this.locale));
		}

		processProps(this.propsDef);
	}

	public JSONObject getJSONData() {
		return this.jsonObj;
	}
}
