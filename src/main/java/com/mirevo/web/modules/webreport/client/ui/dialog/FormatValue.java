/*
 * Opens a one-panel dialog for value formatting. The constructor passes its context to the base
 * dialog and calls refresh, and initPanels builds a FormatValuePanel, registers it under
 * "FormatValue" and appends its JSON data to params.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class FormatValue extends AbstractPropertiesDialog {
	public static final String ID_PREFIX = "dlg_formatvalue_";

	public FormatValue(Locale locale, ID terminalId, ID channelId,
			String subReport, String componentName) throws WRException {
		super(locale, terminalId, channelId, subReport, componentName);
		refresh();
	}

	protected void initPanels() throws WRException {
		panels.add(new FormatValuePanel("FormatValue", locale, terminalId,
				channelId, subReport, componentName));
		addUIModels("FormatValue", (AbstractUIModel) panels.get(0));
		params.add(((AbstractPropertiesDialogPanel) panels.get(0))
				.getJSONData());
	}
}
