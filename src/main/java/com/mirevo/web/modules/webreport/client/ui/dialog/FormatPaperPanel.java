/*
 * Supplies the localized labels for the paper formatting dialog and passes the component's
 * property definition to the inherited property processing. The constructor builds a PropertiesDef
 * from the component name and then calls refresh. Refresh adds one Label per key and then runs
 * processProps. getJSONData exposes the inherited jsonObj, and FormatPaper adds that object to its
 * params.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class FormatPaperPanel extends AbstractPropertiesDialogPanel{
	private static final String ID_PREFIX="dlg_formatpaper_";	
	private PropertiesDef propsDef;
	
	public FormatPaperPanel(String panelName,Locale locale,ID terminalId,ID channelId,String subReport,String componentName) throws WRException{
		super(panelName,FormatPaperPanel.class.getName(),locale,terminalId,channelId,subReport,componentName);
		// Assigned before refresh because refresh passes it to processProps.
		propsDef = new PropertiesDef(componentName);
		refresh();
	}
	public void refresh() throws WRException{
		for(String label:new String[]{
				"position","thresholdLineTab","pie","donut","type","staticDataLabel","barSize","angleX","thresholdLine2","transparency",
				"scaleX","direction","angleY","lineThickness","hint","showTip","borderTab","thresholdLineColor","showCategorySeries","coordinateTab",
				"showPieName","showDonutName","interactive","color","fillType","borderType","name","thickness","lineStyle","showThresholdLine2",
				"generalTab","scaleZ","showThresholdLine1","depth","thresholdLine1","scaleY","width","graphTab","angleZ","thresholdValue",
				"perspective","showStaticDataLabel","useDepth","height","barDepth","style","styleNormal","styleCylinder","styleDoughnut","doughnutRadius",
				"barWidth"
		}){
			// Each id is the prefix followed by the key, so "pie" gives "dlg_formatpaper_pie"; the
			// bare key is passed as the label's second argument.
			addUIElement(label,
					new Label(new StringBuilder(ID_PREFIX).append(label).toString(),label,locale));
		}
		processProps(propsDef);
	}
	public JSONObject getJSONData(){
		return jsonObj;
	}
}
