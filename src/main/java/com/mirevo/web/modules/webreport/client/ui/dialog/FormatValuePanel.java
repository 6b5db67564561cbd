/*
 * Adds the localized labels for the value formatting dialog, covering its general and font tabs,
 * then applies the component's PropertiesDef through processProps. The constructor builds that
 * definition before it calls refresh. getJSONData returns the inherited jsonObj, which FormatValue
 * adds to its params.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class FormatValuePanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_formatvalue_";
	private PropertiesDef propsDef;

	public FormatValuePanel(String panelName, Locale locale, ID terminalId,
			ID channelId, String subReport, String componentName)
			throws WRException {
		super(panelName, FormatValuePanel.class.getName(), locale, terminalId,
				channelId, subReport, componentName);
		// Must exist before refresh, which passes it to processProps.
		propsDef = new PropertiesDef(componentName);
		refresh();
	}

	public void refresh() throws WRException {
		for (String label : new String[] { "fillType", "fontRotation",
				"thickness", "increment", "labelFontAutoOrien", "maxValue",
				"generalTab", "fontTab", "angle", "fontEffect", "line",
				"fontStyle", "labels", "valueControl", "fontShearing",
				"transparency", "fontStrikeout", "labelPosition", "font",
				"size", "useStartValue", "minValue", "showAxisLabelTips",
				"fontUnderline", "color" }) {
			// The id joins the prefix to the key, so "maxValue" becomes
			// "dlg_formatvalue_maxValue".
			addUIElement(label, new Label(new StringBuilder(ID_PREFIX).append(
					label).toString(), label, locale));
		}
		processProps(propsDef);
	}

	public JSONObject getJSONData() {
		return jsonObj;
	}
}
