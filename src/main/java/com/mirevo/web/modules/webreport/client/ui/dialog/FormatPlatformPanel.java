/*
 * Fills the platform formatting panel with localized labels and embeds a border tab that is
 * rendered separately. The constructor calls init with the environment, builds the PropertiesDef,
 * and creates and refreshes a BorderTab before calling refresh. Refresh adds the labels, copies
 * the border tab's HTML into the view's "borderPanel" slot when that slot exists, and then runs
 * processProps.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.Locale;

public class FormatPlatformPanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_formatplatform_";
	private PropertiesDef propsDef;
	private BaseUIModel borderPanel = null;

	public FormatPlatformPanel(String panelName, Locale locale,
			ID terminalId, ID channelId, String subReport, String componentName, WRPTCActionEnv env)
			throws WRException {
		super(panelName, FormatPlatformPanel.class.getName(), locale,
				terminalId, channelId, subReport, componentName);
		super.init(env);
		propsDef = new PropertiesDef(componentName);
		// The border tab is refreshed before this panel's refresh so that its HTML is ready when
		// refresh copies it.
		borderPanel = new BorderTab(env);
		borderPanel.refresh();
		refresh();
	}

	public void refresh() throws WRException {
		for (String label : new String[] { "fillType", "transparency",
				"borderType", "thickness", "lineStyle", "borderTab",
				"generalTab", "color" }) {
			addUIElement(label, new Label(new StringBuilder(ID_PREFIX).append(
					label).toString(), label, locale));
		}
		ViewLogic v = V.getViewLogic("borderPanel");
		// If the view defines no "borderPanel" logic, the border HTML is skipped without an error.
		if( v != null){
			v.setValue(borderPanel.getHtmlString());
		}
		processProps(propsDef);
	}

	public JSONObject getJSONData() {
		return jsonObj;
	}
}
