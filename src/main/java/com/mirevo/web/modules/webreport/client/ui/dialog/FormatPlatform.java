/*
 * Opens the platform formatting dialog with one panel. Unlike the plain dialogs, it receives an
 * action environment and calls init with it, then names ChangeMultiPropertiesAction as the submit
 * action, all before refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class FormatPlatform extends AbstractPropertiesDialog {
	public static final String ID_PREFIX = "dlg_formatplatform_";

	public FormatPlatform(Locale locale, ID terminalId, ID channelId,
			String subReport, String componentName, WRPTCActionEnv env)
			throws WRException {
		super(locale, terminalId, channelId, subReport, componentName);
		super.init(env);
		V.putContextValue("submitAction", "ChangeMultiPropertiesAction");
		refresh();
	}

	protected void initPanels() throws WRException {
		// env here is the inherited field, because initPanels takes no parameters; the constructor
		// calls init(env) before refresh.
		panels.add(new FormatPlatformPanel("FormatPlatform", locale, terminalId,
				channelId, subReport, componentName, env));
		addUIModels("FormatPlatform", (AbstractUIModel) panels.get(0));
		params.add(((AbstractPropertiesDialogPanel) panels.get(0))
				.getJSONData());
	}
}
