/*
 * Opens the navigation control properties dialog with one NavigationControlPropertiesPanel, which,
 * unlike the simpler dialogs, is also handed the action env.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

public class NavigationControlProperties extends AbstractPropertiesDialog {
    public NavigationControlProperties(Locale locale,
                                       ID terminalId,
                                       ID channelId,
                                       String subReport,
                                       String componentName,
                                       WRPTCActionEnv env) throws WRException {
        super(locale, terminalId, channelId, subReport, componentName);
		// The env is handed over before refresh because initPanels passes env on to the panel, and
		// the panel's own setup reads the locale from it.
		init(env);
        refresh();
    }

    @Override
    protected void initPanels() throws WRException {
        // create panel
        panels.add(new NavigationControlPropertiesPanel("NavigationControlProperties", locale, terminalId, channelId, subReport, componentName, env));

        addUIModels("NavigationControlProperties", panels.get(0)); // register for data binding
        params.add(panels.get(0).getJSONData());
    }

    @Override
    public JSONObject getJSONData() {
        // Returns null; the panel's data reaches the dialog through params in initPanels instead.
        return null;
    }
}
