/*
 * Supplies the localized labels for the group properties dialog, across its general, font, border,
 * display and other tabs plus one key for each display type. Unlike the sibling panels, it keeps
 * only the component name and applies it through processMultiProps rather than processProps with a
 * PropertiesDef.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class GroupPropertiesPanel extends AbstractPropertiesDialogPanel{
	private static final String ID_PREFIX="dlg_groupproperties_";	
	/**
	 * Holds the component name itself rather than a PropertiesDef, because processMultiProps takes
	 * that string.
	 */
	private String propsDef;
	
	public GroupPropertiesPanel(String panelName,Locale locale,ID terminalId,ID channelId,String subReport,String componentName) throws WRException{
		super(panelName,GroupPropertiesPanel.class.getName(),locale,terminalId,channelId,subReport,componentName);
		propsDef = componentName;
		refresh();
	}
	public void refresh() throws WRException{
		for(String label:new String[]{
				"autofit","logicCol","name","othersTab","type","bottomPadd","generalTab","foreground","bold","italic","displayTab","leftPadd",
				"leftLine","ignoreHTMLTag","shadowColor","fontTab","rightPadd","verticalAlig","shadow","repeatGroupName","width","font","strikethrough",
				"displayType","rightLine","size","horizontalAlig","borderTab","topPadd","bottomLine","underline","height","wordWrap","topLine","background",
				"color","textType","barcodeType","imageType","textFieldType","textAreaType","checkboxType","radioButtonType","imageButtonType","buttonType",
				"submitType","resetType","hiddenType","expendDetailData"
		}){
			addUIElement(label,
					new Label(new StringBuilder(ID_PREFIX).append(label).toString(),label,locale));
		}
		processMultiProps(propsDef);
	}
	public JSONObject getJSONData(){
		return jsonObj;
	}
}
