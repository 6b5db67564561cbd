package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

/**
 * The implement for chart properties.
 * 
 */
public final class FormatCategory extends AbstractPropertiesDialog {

	/**
	 * The element ID prefix of this type dialog
	 */
	public static final String ID_PREFIX = "dlg_formatcategory_";

	/**
	 * Creates a new <code>FormatCategory</code> instance.
	 * 
	 * @param locale
	 * @throws WRException
	 */
	public FormatCategory(Locale locale, ID terminalId, ID channelId, String subReport, String componentName)
			throws WRException {
		// Refresh runs right after the superclass is set up. No env is passed to this dialog.
		super(locale, terminalId, channelId, subReport, componentName);
		// init the dialog
		this.refresh();
	}

	@Override
	protected void initPanels() throws WRException {
		// Exactly one panel at index 0. Its JSON data becomes the params entry.
		this.panels.add(
				new FormatCategoryPanel("FormatCategory", locale, terminalId, channelId, subReport, this.componentName));

		this.addUIModels("FormatCategory", this.panels.get(0));

		this.params.add(this.panels.get(0).getJSONData());
	}

}
