/*
 * Builds the paper formatting dialog, which holds a single panel; the constructor hands its
 * context to the base dialog and then calls refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class FormatPaper extends AbstractPropertiesDialog {
	/**
	 * Same text as the private prefix in FormatPaperPanel, which builds the label ids.
	 */
	public static final String ID_PREFIX="dlg_formatpaper_";	
	
	public FormatPaper(Locale locale,ID terminalId,ID channelId,String subReport,String componentName) throws WRException{
		super(locale,terminalId,channelId,subReport,componentName);
		refresh();
	}
	
	protected void initPanels() throws WRException{
		panels.add(new FormatPaperPanel("FormatPaper",locale,terminalId,channelId,subReport,componentName));
		// Reads back the panel at index 0, which is the one just added only if panels was empty
		// before; it is registered under the name it was created with.
		addUIModels("FormatPaper",(AbstractUIModel)panels.get(0));
		params.add(((AbstractPropertiesDialogPanel)panels.get(0)).getJSONData());
	}
}
