/*
 * Opens a one-panel dialog for value gridline formatting; the constructor passes its context to
 * the base dialog and then calls refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class FormatValueGridline extends AbstractPropertiesDialog {
	public static final String ID_PREFIX = "dlg_formatvaluegridline_";

	public FormatValueGridline(Locale locale, ID terminalId, ID channelId,
			String subReport, String componentName) throws WRException {
		super(locale, terminalId, channelId, subReport, componentName);
		refresh();
	}

	protected void initPanels() throws WRException {
		panels.add(new FormatValueGridlinePanel("FormatValueGridline", locale,
				terminalId, channelId, subReport, componentName));
		// The panel at index 0 is the new one only if nothing was added to panels earlier; it is
		// registered under the name it was created with.
		addUIModels("FormatValueGridline", (AbstractUIModel) panels.get(0));
		params.add(((AbstractPropertiesDialogPanel) panels.get(0))
				.getJSONData());
	}
}
