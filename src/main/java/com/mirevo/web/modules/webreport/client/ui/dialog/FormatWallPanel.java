/*
 * Supplies the localized labels for the wall formatting dialog, for its general and border tabs,
 * then applies the component's PropertiesDef through processProps. The constructor builds the
 * definition and then calls refresh; getJSONData returns the inherited jsonObj.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class FormatWallPanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_formatwall_";
	private PropertiesDef propsDef;

	public FormatWallPanel(String panelName, Locale locale, ID terminalId,
			ID channelId, String subReport, String componentName)
			throws WRException {
		super(panelName, FormatWallPanel.class.getName(), locale, terminalId,
				channelId, subReport, componentName);
		// Assigned before refresh, which passes it on.
		propsDef = new PropertiesDef(componentName);
		refresh();
	}

	public void refresh() throws WRException {
		for (String label : new String[] { "fillType", "bound", "transparency",
				"wall", "borderType", "thickness", "lineStyle", "borderTab",
				"generalTab", "color" }) {
			// For example, "bound" gives the id "dlg_formatwall_bound".
			addUIElement(label, new Label(new StringBuilder(ID_PREFIX).append(
					label).toString(), label, locale));
		}
		processProps(propsDef);
	}

	public JSONObject getJSONData() {
		return jsonObj;
	}
}
