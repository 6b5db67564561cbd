package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

/**
 * Chart Format category Gridline panel.
 * 
 */
class FormatCategoryGridlinePanel extends AbstractPropertiesDialogPanel {

	/**
	 * The element ID prefix of this type dialog
	 */
	private static final String ID_PREFIX = "dlg_formatcategorygridline_";

	private PropertiesDef propsDef;

	/**
	 * Creates a new <code>FormatCategoryGridlinePanel</code> instance.
	 * 
	 * @param panelName
	 * @param locale
	 * @throws WRException
	 */
	public FormatCategoryGridlinePanel(String panelName, Locale locale, ID terminalId, ID channelId,
			String subReport, String componentName) throws WRException {
		super(panelName, FormatCategoryGridlinePanel.class.getName(), locale, terminalId, channelId, subReport, componentName);

		// Assigned before refresh, which passes it to processProps.
		this.propsDef = new PropertiesDef(componentName);

		this.refresh();
	}

	@Override
	public void refresh() throws WRException {

		// Label IDs are the prefix plus the key, e.g. "dlg_formatcategorygridline_color". The keys
		// double as element names.
		String[] labels = new String[] { "transparency", "thickness", "lineStyle", "color" };

		// There is no init guard, so every refresh adds these labels again.
		for (String label : labels) {
			this.addUIElement(label, new Label(ID_PREFIX + label, label, locale));
		}

		// process properties definition document
		this.processProps(this.propsDef);
	}

	@Override
	public JSONObject getJSONData() {
		return this.jsonObj;
	}

}
