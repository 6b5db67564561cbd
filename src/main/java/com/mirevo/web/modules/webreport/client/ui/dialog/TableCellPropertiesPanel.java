/*
 * Builds the table cell dialog's content panel. After creating a PropertiesDef for the component,
 * the constructor refreshes. Refresh registers one localized label per key under the
 * dlg_tabularcellproperties_ prefix and then hands the definition to processProps. getJSONData
 * returns the inherited jsonObj.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class TableCellPropertiesPanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_tabularcellproperties_";
	private PropertiesDef propsDef;

	public TableCellPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport,
			String componentName) throws WRException {
		super(panelName, TableCellPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport,
				componentName);

		// Assigned before refresh, because refresh passes it to processProps.
		this.propsDef = new PropertiesDef(componentName);
		refresh();
	}

	public void refresh() throws WRException {
		// Ids use the dlg_tabularcellproperties_ prefix, so width gives
		// dlg_tabularcellproperties_width. The keys and ids are the same as in
		// TabularCellPropertiesPanel.
		String[] labels = { "verticalAlig", "width", "generalTab", "bottomPadd", "rightLine", "leftPadd", "leftLine",
				"horizontalAlig", "borderTab", "topPadd", "bottomLine", "height", "topLine", "background", "rightPadd",
				"color", "verticalBottom", "verticalCenter", "verticalTop" };

		for (String label : labels) {
			addUIElement(label, new Label("dlg_tabularcellproperties_" + label, label, this.locale));
		}

		processProps(this.propsDef);
	}

	public JSONObject getJSONData() {
		return this.jsonObj;
	}
}
