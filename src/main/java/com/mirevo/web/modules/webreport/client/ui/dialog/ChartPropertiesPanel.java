/*
 * Chart properties panel that, on every refresh, creates a Label for each name in a fixed list and
 * then applies the component's property definitions.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class ChartPropertiesPanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_chartproperties_";

	private PropertiesDef propsDef;

	public ChartPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport,
			String componentName) throws WRException {
		super(panelName, ChartPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
		this.propsDef = new PropertiesDef(componentName);
		this.refresh();
	}

	@Override
	public void refresh() throws WRException {
		
        // Each label id is the prefix plus the name, so "name" becomes "dlg_chartproperties_name".
        // The plain name is the key given to addUIElement, so each refresh replaces the earlier
        // labels rather than adding more.
        String[] labels = {"seriesStart", "name", "seriesEnd", "width", "categoryEnd", "showLegend", "generalTab",
                "categoryStart", "showAxisY", "showGridlineY", "showGridlineX", "horizontalAlig", "showWall", "height",
                "showFloor", "showAxisX", "offsetTab"};

        for (String label : labels) {
        	addUIElement(label, new Label(ID_PREFIX + label, label, locale));
        }
		// The labels are added before processProps runs.
		processProps(this.propsDef);		
		
	}

	@Override
	public JSONObject getJSONData() {
		return jsonObj;
	}
}
