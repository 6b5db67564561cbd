/*
 * Fills the about dialog with license details. The first refresh builds the about_-prefixed UI
 * elements, and every refresh binds them, asks the web report service for license info and copies
 * each entry of the returned map into the view logic of the same purpose, when that view logic
 * exists. Two entries become localized text instead of raw values: the restriction flag picks a
 * yes or no message, and a zero concurrency count picks a dedicated message.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.webreport.client.NLSProvider;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

public final class AboutDialog extends BaseUIModel {
	private String ID_PREFIX = "about_";
	public Label labMirevo;
	public Label labFieldsetTitle;
	public Label labUserID;
	public Label labRestrictID;
	public Label labExpiration;
	public Label labConcurrentUsers;
	public Label labConcurrentReports;
	public Label labLicenseType;

	public Button btnButton;
    /**
     * Guards initUI so the elements are built on the first refresh only; later refreshes just
     * rebind.
     */
    private boolean init = false;

    public AboutDialog(WRPTCActionEnv env) throws WRException {
        super(AboutDialog.class.getName());
        this.env = env;
    }
    
    private void initUI () throws WRException {
    	if(this.init) return;
    	String prefix = this.ID_PREFIX;
    	this.buildUIElements(prefix, null, true);
    	this.init = true;
    }
    
    public JSONObject getJSONData () throws WRException {
		return null;
	}
    
	public void refresh () throws WRException {
    	this.initUI();
    	this.bindsUIElements(true);
    	Result result = env.getWebReportService().getLicenseInfo();
    	// The result object is cast to KVMapDef, and the lookups below read their keys from it, so
    	// a result of another type fails here with a ClassCastException.
    	KVMapDef map = (KVMapDef)result.getResultObject();
       	NLSProvider  provider = env.getNLSProvider();
    	ViewLogic view = V.getViewLogic("title");
    	if(view != null){
    		view.setValue(provider.getNLSValue("about.html_value", new String[0]));
    	}
       	view = V.getViewLogic("version");
    	if(view != null){
    		view.setValue(map.get("version"));
    	}
    	view = V.getViewLogic("license_user");
    	if(view != null){
    		view.setValue(map.get("license_user"));
    	}
    	view = V.getViewLogic("restict");
    	if(view != null){
    		// Unboxing needs a non-null Boolean under the restict key; true selects the yes
    		// message, false the no message.
    		boolean restict = (Boolean)map.get("restict");
			if(restict){
				view.setValue(provider.getNLSValue("about_labRestrictID_yes_value", new String[0]));
			}
			else{
				view.setValue(provider.getNLSValue("about_labRestrictID_no_value", new String[0]));
			}
    	}
    	view = V.getViewLogic("expire");
    	if(view != null){
    		view.setValue(map.get("expire"));
    	}
    	view = V.getViewLogic("concurrent_users");
    	if(view != null){
    		int concurrent_users = (Integer)map.get("concurrent_users");
			// Zero is shown as localized text and any other count as the number itself; for
			// example 5 is set as 5, while 0 becomes the about_labConcurrentUsers_0_value text.
			if(concurrent_users == 0){
				view.setValue(provider.getNLSValue("about_labConcurrentUsers_0_value", new String[0]));
			}
			else{
				view.setValue(concurrent_users);
			}
    	}
    	view = V.getViewLogic("concurrent_reports");
    	if(view != null){
    		// Same rule as concurrent users: a non-null Integer is required, and 0 maps to its own
    		// message.
    		int concurrent_reports = (Integer)map.get("concurrent_reports");
			if(concurrent_reports == 0){
	    		view.setValue(provider.getNLSValue("about_labConcurrentReports_0_value", new String[0]));
			}
			else{
				view.setValue(concurrent_reports);
			}
    	}
    	view = V.getViewLogic("license_type");
    	if(view != null){
    		view.setValue(map.get("license_type"));
    	}
	}
}
