/*
 * Properties dialog for a button component that holds one ButtonPropertiesPanel. It renders that
 * panel under "ButtonProperties" and adds the panel's JSON data to the dialog parameters.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

public class ButtonProperties extends AbstractPropertiesDialog {

	public ButtonProperties(Locale locale, ID terminalId, ID channelId,
			String subReport, String componentName, WRPTCActionEnv env)
			throws WRException {
		super(locale, terminalId, channelId, subReport, componentName);
		// The env field that initPanels hands to the panel is passed to init here, before refresh.
		this.init(env);
		this.refresh();
	}

	@Override
	public JSONObject getJSONData() {
		return null;
	}

	@Override
	protected void initPanels() throws WRException {
		panels.add(new ButtonPropertiesPanel("ButtonProperties", locale,
				terminalId, channelId, subReport, componentName, env));
		addUIModels("ButtonProperties", panels.get(0));
		params.add(panels.get(0).getJSONData());
	}

}
