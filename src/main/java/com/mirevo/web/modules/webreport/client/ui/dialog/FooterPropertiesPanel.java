/*
 * Builds the model for the footer properties panel. The constructor creates a PropertiesDef from
 * the component name and then refreshes. refresh registers a Label for every key in a fixed list
 * and then applies the property definition through processProps. getJSONData returns the base
 * jsonObj, which FooterProperties adds to its params.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

/**
 * Footer properties panel.
 * 
 */
class FooterPropertiesPanel extends AbstractPropertiesDialogPanel {

	/**
	 * The element ID prefix of this type dialog
	 */
	private static final String ID_PREFIX = "dlg_footerproperties_";

	/**
	 * Created once from componentName and applied again on each refresh.
	 */
	private PropertiesDef propsDef;

	/**
	 * Creates a new <code>FooterPropertiesPanel</code> instance.
	 * 
	 * @param panelName
	 * @param locale
	 * @throws WRException
	 */
	public FooterPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId,
			String subReport, String componentName) throws WRException {
		super(panelName, FooterPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);

		this.propsDef = new PropertiesDef(componentName);

		// refresh runs last, so propsDef must already be assigned.
		this.refresh();
	}

	@Override
	public void refresh() throws WRException {

		// The list mixes tab titles such as "generalTab", field captions and display-type names.
		// Each key is used as written, including case, for both the element name and the text key.
		String[] labels = new String[] { "autofit", "name", "bottomPadd", "generalTab", "foreground", "bold",
				"italic", "displayTab", "leftPadd", "leftLine", "ignoreHTMLTag", "shadowColor", "fontTab", "rightPadd",
				"text", "verticalAlig", "shadow", "width", "font", "strikethrough", "displayType", "rightLine", "size",
				"horizontalAlig", "borderTab", "topPadd", "bottomLine", "underline", "height", "wordWrap", "topLine",
				"background", "color", "textType", "barcodeType", "imageType", "textFieldType", "textAreaType",
				"checkboxType", "radioButtonType", "imageButtonType", "buttonType", "submitType", "resetType",
				"hiddenType" };

		// The ID is the prefix plus the key, for example "dlg_footerproperties_shadow". With no
		// init guard, a repeated refresh adds the same names again.
		for (String label : labels) {
			this.addUIElement(label, new Label(ID_PREFIX + label, label, locale));
		}

		// process properties definition document
		this.processProps(this.propsDef);
	}

	@Override
	public JSONObject getJSONData() {
		// This is the object the owning dialog collects during initPanels.
		return this.jsonObj;
	}

}
