/*
 * Sort panel of the studio: the first refresh creates the sort scope, apply and reset labels in
 * the user's locale, and every refresh puts them into the view context under those three keys.
 */
package com.mirevo.web.modules.webreport.client.ui.studio;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

public class SortPanel extends BaseUIModel {
	final public static String ID_PREFIX = "studio_sort_";
	
	private WRPTCActionEnv env;

	/**
	 * Keeps initUI from recreating the labels, so the locale read on the first refresh stays in
	 * use.
	 */
	private boolean init = false;

	private Label sortScopeLabel;
	private Label applyLabel;
	private Label resetLabel;

	public SortPanel(WRPTCActionEnv env) throws WRException {
		super(SortPanel.class.getName());
		this.env = env;
	}

	private void initUI() {
		if (init)
			return;

		Locale locale = env.getReportWindow().getUserInfo().getLocale();

		sortScopeLabel = new Label(ID_PREFIX + "sortScope", "sortScope", locale);
		resetLabel = new Label(ID_PREFIX + "reset", "reset", locale);
		applyLabel = new Label(ID_PREFIX + "apply", "apply", locale);

		init = true;
	}

	public JSONObject getJSONData() {
		return null;
	}

	public void refresh() {
		initUI();
		
		V.putContextValue("sortScope", sortScopeLabel);
		V.putContextValue("apply", applyLabel);
		V.putContextValue("reset", resetLabel);
	}

}
