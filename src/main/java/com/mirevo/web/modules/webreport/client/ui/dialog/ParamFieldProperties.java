/*
 * Opens the parameter field properties dialog with a single ParamFieldPropertiesPanel and names
 * "ChangeMultiPropertiesAction" as its submit action in the view context.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class ParamFieldProperties extends AbstractPropertiesDialog {
    public static final String ID_PREFIX = "dlg_paramfieldproperties_";

    public ParamFieldProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(locale, terminalId, channelId, subReport, componentName);
    	// Set ahead of refresh so the context already holds the value when refresh runs.
    	V.putContextValue("submitAction", "ChangeMultiPropertiesAction");
        refresh();
    }

    @Override
    protected void initPanels() throws WRException {
        // create panel
        panels.add(new ParamFieldPropertiesPanel("ParamFieldProperties", locale, terminalId, channelId, subReport, componentName));

        // get(0) picks the new panel only if panels was empty before initPanels ran.
        addUIModels("ParamFieldProperties", panels.get(0)); // register for data binding
        params.add(panels.get(0).getJSONData());
    }
}
