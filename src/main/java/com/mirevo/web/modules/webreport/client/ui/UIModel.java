package com.mirevo.web.modules.webreport.client.ui;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

/**
 * The model of a dialog, panel or wizard: a template, its view logic filled by refresh, and the
 * data the page sends to the client as JSON.
 */
public interface UIModel extends Discardable {
	String getName();

	void init(WRPTCActionEnv env);

	void refresh() throws WRException;

	JSONObject getJSONData() throws WRException;

	Templates getTemplate();

	ViewLogic getViewLogic();

	/**
	 * The template written with the current view logic.
	 */
	String getHtmlString();
}
