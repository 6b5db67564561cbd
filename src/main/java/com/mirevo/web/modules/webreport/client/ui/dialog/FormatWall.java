/*
 * Opens a one-panel dialog for wall formatting. The constructor passes its context to the base
 * dialog and then calls refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class FormatWall extends AbstractPropertiesDialog {
	public static final String ID_PREFIX = "dlg_formatwall_";

	public FormatWall(Locale locale, ID terminalId, ID channelId,
			String subReport, String componentName) throws WRException {
		super(locale, terminalId, channelId, subReport, componentName);
		refresh();
	}

	protected void initPanels() throws WRException {
		panels.add(new FormatWallPanel("FormatWall", locale, terminalId,
				channelId, subReport, componentName));
		// The panel at index 0 is the new one only if panels was empty beforehand.
		addUIModels("FormatWall", (AbstractUIModel) panels.get(0));
		params.add(((AbstractPropertiesDialogPanel) panels.get(0))
				.getJSONData());
	}
}
