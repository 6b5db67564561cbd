/*
 * Crosstab properties panel that, on every refresh, creates a Label for each name in a fixed list
 * and then applies the component's property definitions through processProps.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class CrosstabPropertiesPanel extends AbstractPropertiesDialogPanel {

	private static final String ID_PREFIX = "dlg_crosstabproperties_";

	private PropertiesDef propsDef;

	public CrosstabPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport,
			String componentName) throws WRException {
		super(panelName, CrosstabPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport,
				componentName);
		// propsDef is assigned before the refresh call because refresh passes it to processProps.
		this.propsDef = new PropertiesDef(componentName);
		this.refresh();
	}

	@Override
	public void refresh() throws WRException {

        // Names are used exactly as written, both as label keys and in ids; "rowTotalTop" yields
        // the id "dlg_crosstabproperties_rowTotalTop". Labels are recreated on every refresh and
        // replace the earlier ones stored under the same key.
        String[] labels = {"currentColBlockIndex", "rowTotalTop", "name", "othersTab", "horizontalGap",
                "itemsRowBlock", "generalTab", "leftLine", "tableStyle", "suppressColHeader", "suppressRowHeader",
                "aviodOrphanHeader", "currentRowBlockIndex", "colTotalLeft", "crosstabTab", "repeatColHeader",
                "rightLine", "outsideAggregateTitle", "boundaryValue", "horizontalAlig", "borderTab",
                "repeatAggregate", "bottomLine", "expandData", "verticalGap", "itemsColBlock", "blockGap", "topLine",
                "background", "color", "width"};

        for (String label : labels) {
        	addUIElement(label, new Label(ID_PREFIX + label, label, locale));
        }

		processProps(this.propsDef);

	}

	@Override
	public JSONObject getJSONData() {
		return jsonObj;
	}
}
