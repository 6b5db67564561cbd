/*
 * Supplies four localized labels for the value gridline dialog (transparency, thickness, line
 * style and colour), then applies the component's property definition through processProps.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class FormatValueGridlinePanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_formatvaluegridline_";
	private PropertiesDef propsDef;

	public FormatValueGridlinePanel(String panelName, Locale locale,
			ID terminalId, ID channelId, String subReport, String componentName)
			throws WRException {
		super(panelName, FormatValueGridlinePanel.class.getName(), locale,
				terminalId, channelId, subReport, componentName);
		// Built from the component name before refresh, since refresh hands it to processProps.
		propsDef = new PropertiesDef(componentName);
		refresh();
	}

	public void refresh() throws WRException {
		for (String label : new String[] { "transparency", "thickness",
				"lineStyle", "color" }) {
			// For example, "color" yields the id "dlg_formatvaluegridline_color".
			addUIElement(label, new Label(new StringBuilder(ID_PREFIX).append(
					label).toString(), label, locale));
		}
		processProps(propsDef);
	}

	public JSONObject getJSONData() {
		return jsonObj;
	}
}
