/*
 * Search panel of the studio that supplies localized labels to the view. The labels are created
 * once, on the first refresh, with the locale of the report window's user; every refresh then puts
 * all eleven labels into the view context under their plain keys, e.g. the label with id
 * studio_search_search under search.
 */
package com.mirevo.web.modules.webreport.client.ui.studio;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

public class SearchPanel extends BaseUIModel {
	final public static String ID_PREFIX = "studio_search_";
	
	private WRPTCActionEnv env;

	/**
	 * Set at the end of initUI; the labels stay null until the first refresh.
	 */
	private boolean init = false;

	private Label searchLabel;
	private Label highlightLabel;
	private Label findWholeWordLabel;
	private Label matchCaseLabel;
	private Label searchReportLabel;
	private Label upLabel;
	private Label downLabel;
	private Label directionLabel;
	private Label valueLabel;
	private Label valueRangeLabel;
	private Label selectFieldLabel;

	/**
	 * Only stores env; no label exists until refresh runs.
	 */
	public SearchPanel(WRPTCActionEnv env) throws WRException {
		super(SearchPanel.class.getName());
		this.env = env;
	}

	private void initUI() {
		if (init)
			return;

		// Read only once, so later refreshes keep the labels in the first locale.
		Locale locale = env.getReportWindow().getUserInfo().getLocale();
		
		searchLabel = new Label(ID_PREFIX + "search", "search", locale);
		findWholeWordLabel = new Label(ID_PREFIX + "findWholeWord", "findWholeWord", locale);
		highlightLabel = new Label(ID_PREFIX + "highlight", "highlight", locale);
		matchCaseLabel = new Label(ID_PREFIX + "matchCase", "matchCase", locale);
		
		searchReportLabel = new Label(ID_PREFIX + "searchReport", "searchReport", locale);
		
		selectFieldLabel = new Label(ID_PREFIX + "selectField", "selectField", locale);
		
		directionLabel = new Label(ID_PREFIX + "direction", "direction", locale);
		downLabel = new Label(ID_PREFIX + "down", "down", locale);
		upLabel = new Label(ID_PREFIX + "up", "up", locale);
		
		valueLabel = new Label(ID_PREFIX + "value", "value", locale);
		valueRangeLabel = new Label(ID_PREFIX + "valueRange", "valueRange", locale);

		init = true;
	}

	/**
	 * The panel sends no data back; callers get null.
	 */
	public JSONObject getJSONData() {
		return null;
	}

	public void refresh() {
		initUI();
		
		// Context keys are the label keys without the studio_search_ prefix.
		V.putContextValue("search", searchLabel);
		V.putContextValue("highlight", highlightLabel);
		V.putContextValue("findWholeWord", findWholeWordLabel);
		V.putContextValue("value", valueLabel);
		V.putContextValue("valueRange", valueRangeLabel);
		V.putContextValue("up", upLabel);
		V.putContextValue("direction", directionLabel);
		V.putContextValue("down", downLabel);
		V.putContextValue("searchReport", searchReportLabel);
		V.putContextValue("selectField", selectFieldLabel);
		V.putContextValue("matchCase", matchCaseLabel);
	}

}
