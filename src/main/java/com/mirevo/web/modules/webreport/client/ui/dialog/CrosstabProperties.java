/*
 * Properties dialog for a crosstab component holding one CrosstabPropertiesPanel. The panel is
 * published under "CrosstabProperties", and its JSON data is added to the dialog parameters.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class CrosstabProperties extends AbstractPropertiesDialog {

	public static final String ID_PREFIX = "dlg_crosstabproperties_";

	public CrosstabProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName)
			throws WRException {
		super(locale, terminalId, channelId, subReport, componentName);
		// The dialog is refreshed as the last constructor step, after the base fields are set.
		this.refresh();
	}

	@Override
	protected void initPanels() throws WRException {
		panels.add(new CrosstabPropertiesPanel("CrosstabProperties", locale, terminalId, channelId, subReport,
				componentName));
		addUIModels("CrosstabProperties", panels.get(0));
		params.add(panels.get(0).getJSONData());
	}

}
