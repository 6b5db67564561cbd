package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

/**
 * The implement for Footer properties.
 * 
 */
public final class FooterProperties extends AbstractPropertiesDialog {

	/**
	 * The element ID prefix of this type dialog
	 */
	public static final String ID_PREFIX = "dlg_footerproperties_";

	/**
	 * Creates a new <code>FooterProperties</code> instance.
	 * 
	 * @param locale
	 * @throws WRException
	 */
	public FooterProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName)
			throws WRException {
		// The submit action is put in the view context before refresh, so it is in place for the
		// first render.
		super(locale, terminalId, channelId, subReport, componentName);
		// init the dialog
		V.putContextValue("submitAction", "ChangeFooterPropertiesAction");
		this.refresh();
	}

	@Override
	protected void initPanels() throws WRException {
		// Exactly one panel at index 0. Its JSON data becomes the params entry.
		this.panels.add(
				new FooterPropertiesPanel("FooterProperties", locale, terminalId, channelId, subReport, this.componentName));

		this.addUIModels("FooterProperties", this.panels.get(0));

		this.params.add(this.panels.get(0).getJSONData());
	}

}
