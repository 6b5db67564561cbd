/*
 * Opens a one-panel dialog for a group header row. It submits through the same
 * ChangeTableRowPropertiesAction as GroupFooter, with the action name put into the view context
 * before refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class GroupHeader extends AbstractPropertiesDialog {
	public static final String ID_PREFIX="dlg_groupheader_";
	
	public GroupHeader(Locale locale,ID terminalId,ID channelId,String subReport,String componentName) throws WRException{
		super(locale,terminalId,channelId,subReport,componentName);
		V.putContextValue("submitAction","ChangeTableRowPropertiesAction");
		refresh();
	}
	
	protected void initPanels() throws WRException{
		panels.add(new GroupHeaderPanel("GroupHeader",locale,terminalId,channelId,subReport,componentName));
		addUIModels("GroupHeader",(AbstractUIModel)panels.get(0));
		params.add(((AbstractPropertiesDialogPanel)panels.get(0)).getJSONData());
	}
}
