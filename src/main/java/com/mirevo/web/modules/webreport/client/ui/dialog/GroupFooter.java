/*
 * Opens a one-panel dialog for a group footer row that submits through
 * ChangeTableRowPropertiesAction. The action name goes into the view context before refresh, and
 * initPanels registers a GroupFooterPanel and appends its JSON data to params.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class GroupFooter extends AbstractPropertiesDialog {
	public static final String ID_PREFIX="dlg_groupfooter_";
	
	public GroupFooter(Locale locale,ID terminalId,ID channelId,String subReport,String componentName) throws WRException{
		super(locale,terminalId,channelId,subReport,componentName);
		V.putContextValue("submitAction","ChangeTableRowPropertiesAction");
		refresh();
	}
	
	protected void initPanels() throws WRException{
		panels.add(new GroupFooterPanel("GroupFooter",locale,terminalId,channelId,subReport,componentName));
		addUIModels("GroupFooter",(AbstractUIModel)panels.get(0));
		params.add(((AbstractPropertiesDialogPanel)panels.get(0)).getJSONData());
	}
}
