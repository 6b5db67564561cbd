/*
 * Properties dialog that holds one tabular panel for a named component; the constructor hands its
 * context to the base dialog and then calls refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class TabularProperties extends AbstractPropertiesDialog {
	public static final String ID_PREFIX = "dlg_tabularproperties_";
	
	
	public TabularProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
		super(locale, terminalId, channelId, subReport, componentName);
		refresh();
	}

	/**
	 * Uses index 0, so it relies on panels being empty before the tabular panel is added; the
	 * panel is then registered under the same TabularProperties key it was named with.
	 */
	protected void initPanels() throws WRException {
		panels.add(new TabularPropertiesPanel("TabularProperties", locale, terminalId, channelId, subReport, componentName));
		addUIModels("TabularProperties", panels.get(0));
		params.add(panels.get(0).getJSONData());
	}
}
