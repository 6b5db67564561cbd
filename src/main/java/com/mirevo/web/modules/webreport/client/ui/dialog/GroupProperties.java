/*
 * Opens a one-panel dialog for table group properties. The dialog names
 * ChangeTableGroupPropertiesAction as its submit action before refresh, and initPanels registers a
 * GroupPropertiesPanel and appends its JSON data to params.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class GroupProperties extends AbstractPropertiesDialog {
	public static final String ID_PREFIX="dlg_groupproperties_";
	
	public GroupProperties(Locale locale,ID terminalId,ID channelId,String subReport,String componentName) throws WRException{
		super(locale,terminalId,channelId,subReport,componentName);
		V.putContextValue("submitAction","ChangeTableGroupPropertiesAction");
		refresh();
	}
	
	protected void initPanels() throws WRException{
		panels.add(new GroupPropertiesPanel("GroupProperties",locale,terminalId,channelId,subReport,componentName));
		addUIModels("GroupProperties",(AbstractUIModel)panels.get(0));
		params.add(((AbstractPropertiesDialogPanel)panels.get(0)).getJSONData());
	}
}
