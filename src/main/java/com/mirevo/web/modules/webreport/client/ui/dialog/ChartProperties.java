/*
 * Properties dialog for a chart component with one ChartPropertiesPanel. The panel is published
 * under "ChartProperties", and its JSON data is added to the dialog parameters.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class ChartProperties extends AbstractPropertiesDialog {
	public static final String ID_PREFIX = "dlg_chartproperties_";

	public ChartProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName)
			throws WRException {
		super(locale, terminalId, channelId, subReport, componentName);
		// Unlike the button dialog, no environment is passed to init before refresh.
		this.refresh();
	}

	@Override
	protected void initPanels() throws WRException {
		panels.add(new ChartPropertiesPanel("ChartProperties", locale, terminalId, channelId, subReport, componentName));
		addUIModels("ChartProperties", panels.get(0));
		params.add(panels.get(0).getJSONData());
	}

}
