/*
 * Top-N dialog model: the constructor calls the inherited init with the action environment, and
 * each refresh builds the UI elements once and then binds them again. The public Label fields are
 * not assigned in this class.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class TopNDialog extends BaseUIModel {
	private String prefixId = "topn_";
	
	/**
	 * Guards initUI so buildUIElements runs on the first refresh only.
	 */
	private boolean init = false;
    
    //categories label
    public Label labCategoryOrder;
	public Label labSeriesOrder;
	public Label labSortAsc;
	public Label labSortDesc;
	public Label labNoSort;
	public Label labCatSelection;
	public Label labSeriesSelection;
	public Label labSelect;
	public Label labAll;

    //categories, series label
	public Label labTopN;
	public Label labBottomN;
	public Label labBaseOn;
    
    //other label
	public Label labCatOther;
	public Label labSeriesOther;
	public Label labSkip;
	public Label labMore;
	public Label labLess;

	public TopNDialog(WRPTCActionEnv env) throws WRException {
		super(TopNDialog.class.getName());
		init(env);
	}

	private void initUI(){
		if(init) return;

		buildUIElements(prefixId, null, true);

		init = true;
	}

	/**
	 * The dialog sends no data back; callers get null.
	 */
	public JSONObject getJSONData() throws WRException {
		return null;
	}

	public void refresh() throws WRException {
		initUI();
		bindsUIElements(true);
		
	}

}
