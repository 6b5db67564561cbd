/*
 * Tabbed report dialog that collects its panels, renders each into the view and passes their
 * property values to the page as JSON. Panels are registered with addDialogPanel, which gives them
 * the environment; refresh then runs initUI, which refreshes every panel and gathers the property
 * definitions each panel's putValue returns, before writing panel HTML, tab names and params into
 * view logic entries. destroy releases the panels and must come last.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class WRptDialog extends BaseUIModel {
	
	/**
	 * Action request; supplies the dialog name and the jrd_channel and jrd_window ids.
	 */
	private ActionParameterImpl aparam;
	
	private JSONObject typeNameMap;
	
	/**
	 * Property definitions from all panels, rebuilt by each initUI call.
	 */
	private List<PropertiesDef> propsDefListAll;

	private List<AbstractDialogPanel> panels = new ArrayList<AbstractDialogPanel>();

	public Button btnOk;
	public Button btnCancel;
	public Button btnHelp;
	
	public Label fontTab;
    public Label generalTab;
    public Label borderTab;
    
	public WRptDialog(WRPTCActionEnv env, ActionParameterImpl aparam, JSONObject typeNameMap) throws WRException {
		super(WRptDialog.class.getName());
		// Stored in the inherited env field, which addDialogPanel and initUI read.
		this.env = env;
		this.typeNameMap = typeNameMap;
		this.aparam = aparam;
	}
	
	private void initUI() throws WRException{
		buildUIElements("", null);
		
		propsDefListAll = new ArrayList<PropertiesDef>();

		String dialogName = aparam.getActionName();
		ID channelId = Tools.parseID((String)aparam.getParameter("jrd_channel"));
		ID terminalId =Tools.parseID((String) aparam.getParameter("jrd_window"));
		
		// Not guarded by a flag, so every refresh rebuilds the elements and refreshes and fills
		// all panels again.
		for (AbstractDialogPanel panel : panels) {
	        //refresh
	        panel.refresh();
	        
	        //set component value 
	        List<PropertiesDef> propsDefList = new ArrayList<PropertiesDef>();
	        Locale locale = env.getReportWindow().getUserInfo().getLocale();
	        try {
	        	propsDefList = panel.putValue(dialogName, panel.getName(), typeNameMap, terminalId, channelId, locale);
	        }
	        catch (JSONException e) {
	        	// Wraps the JSONException so callers only deal with WRException.
	        	WRException we = new WRException(196609, e);
	        	throw we;
	        }
	    	propsDefListAll.addAll(propsDefList);
		}
	}

	public void destroy() {
		Iterator<AbstractDialogPanel> it = panels.iterator();
		while (it.hasNext()) {
			AbstractDialogPanel page = it.next();
			page.destroy();		
			it.remove();
		}
		// Leaves the list null, so no panel can be added or refreshed after destroy.
		panels = null;
	}
	
	public void addDialogPanel(AbstractDialogPanel panel) {
		panel.init(env);
		panels.add(panel);
	}

	public void refresh() throws WRException {
		
		initUI();
		bindsUIElements();
		
		//context panel
		int size = panels.size();
		JSONArray tabNames = new JSONArray();
		for (int i = 0; i < size; i++){
			AbstractDialogPanel panel = panels.get(i);
			String panelName = panel.getName();
			// Each panel's HTML goes to the view logic named panel/ plus the panel name, when that
			// entry exists.
			ViewLogic v = V.getViewLogic("panel/" + panelName);
			if (v != null) v.setValue(panel.getHtmlString());
			// Only font, names ending in general, and border get a tab title, so tabNames can hold
			// fewer entries than panels.
			if(panelName.equals("font")){
				tabNames.put(fontTab.value);
			}else if(panelName.endsWith("general")){
				tabNames.put(generalTab.value);
			}else if(panelName.equals("border")){
				tabNames.put(borderTab.value);
			}
		}
		ViewLogic v = V.getViewLogic("tabNames");
		if (v != null) v.setValue(tabNames.toString());
    	
		//context params
		JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < propsDefListAll.size(); i++) {
        	JSONObject jsonObj = new JSONObject();
        	try {
        		// Each definition becomes one JSON object in the params array, in panel order.
        		jsonObj = propsDefListAll.get(i).toJSONObject();
        	}
			catch (JSONException e) {
				WRException we = new WRException(196609, e);
	        	throw we;
			}
        	jsonArray.put(jsonObj);
        }
        v = V.getViewLogic("params");
        if (v != null){
        	v.setValue(jsonArray.toString());
        }
	}

	public JSONObject getJSONData() throws WRException {
		return null;
	}
}
