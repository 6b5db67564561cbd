/*
 * Supplies the localized labels for the group header dialog's general and border tabs, then
 * applies the row's PropertiesDef through processProps. Its keys match GroupFooterPanel's, but the
 * ids use a different prefix.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class GroupHeaderPanel extends AbstractPropertiesDialogPanel{
	private static final String ID_PREFIX="dlg_groupheader_";	
	private PropertiesDef propsDef;
	
	public GroupHeaderPanel(String panelName,Locale locale,ID terminalId,ID channelId,String subReport,String componentName) throws WRException{
		super(panelName,GroupHeaderPanel.class.getName(),locale,terminalId,channelId,subReport,componentName);
		// Must be set before refresh, which hands it to processProps.
		propsDef = new PropertiesDef(componentName);
		refresh();
	}
	public void refresh() throws WRException{
		for(String label:new String[]{
				"leftLine","name","bottomLine","width","borderTab","height","generalTab","topLine","background","rightLine","color"
		}){
			addUIElement(label,
					new Label(new StringBuilder(ID_PREFIX).append(label).toString(),label,locale));
		}
		processProps(propsDef);
	}
	public JSONObject getJSONData(){
		return jsonObj;
	}
}
