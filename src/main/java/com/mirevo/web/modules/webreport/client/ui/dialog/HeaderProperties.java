/*
 * Opens a one-panel dialog for header properties that submits through
 * ChangeHeaderPropertiesAction. The action name is stored in the view context before refresh, and
 * initPanels registers a HeaderPropertiesPanel and appends its JSON data to params.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class HeaderProperties extends AbstractPropertiesDialog {
	public static final String ID_PREFIX="dlg_headerproperties_";
	
	public HeaderProperties(Locale locale,ID terminalId,ID channelId,String subReport,String componentName) throws WRException{
		super(locale,terminalId,channelId,subReport,componentName);
		V.putContextValue("submitAction","ChangeHeaderPropertiesAction");
		refresh();
	}
	
	protected void initPanels() throws WRException{
		panels.add(new HeaderPropertiesPanel("HeaderProperties",locale,terminalId,channelId,subReport,componentName));
		addUIModels("HeaderProperties",(AbstractUIModel)panels.get(0));
		params.add(((AbstractPropertiesDialogPanel)panels.get(0)).getJSONData());
	}
}
