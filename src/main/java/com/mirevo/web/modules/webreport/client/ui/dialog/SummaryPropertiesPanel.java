/*
 * Builds the summary dialog's content panel. The constructor creates a PropertiesDef for the
 * component and refreshes. Refresh registers a localized label for each key under the
 * dlg_summaryproperties_ prefix and then hands the definition to processProps. getJSONData returns
 * the inherited jsonObj.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class SummaryPropertiesPanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_summaryproperties_";
	private PropertiesDef propsDef;

	public SummaryPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport,
			String componentName) throws WRException {
		super(panelName, SummaryPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);

		// Must be assigned before refresh, which passes propsDef to processProps.
		this.propsDef = new PropertiesDef(componentName);
		refresh();
	}

	public void refresh() throws WRException {
		// These are the special field panel's keys without fieldType and Position. Each key
		// becomes a Label with id dlg_summaryproperties_ plus the key, such as width giving
		// dlg_summaryproperties_width.
		String[] labels = { "autofit", "format", "name", "bottomPadd", "generalTab", "foreground", "bold", "italic",
				"displayTab", "leftPadd", "leftLine", "ignoreHTMLTag", "shadowColor", "fontTab", "rightPadd",
				"verticalAlig", "shadow", "width", "font", "strikethrough", "displayType", "rightLine", "size",
				"horizontalAlig", "borderTab", "topPadd", "bottomLine", "underline", "height", "wordWrap", "topLine",
				"background", "color", "textType", "barcodeType", "imageType", "textFieldType", "textAreaType",
				"checkboxType", "radioButtonType", "imageButtonType", "buttonType", "submitType", "resetType",
				"hiddenType" };

		for (String label : labels) {
			addUIElement(label, new Label("dlg_summaryproperties_" + label, label, this.locale));
		}
		processProps(this.propsDef);
	}

	public JSONObject getJSONData() {
		return this.jsonObj;
	}
}
