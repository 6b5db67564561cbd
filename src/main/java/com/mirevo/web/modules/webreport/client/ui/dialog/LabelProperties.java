/*
 * Opens the label properties dialog with a single LabelPropertiesPanel. initPanels creates the
 * panel, registers it for data binding under "LabelProperties" and adds its JSON data to params.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class LabelProperties extends AbstractPropertiesDialog {
    public static final String ID_PREFIX = "dlg_labelproperties_";

    public LabelProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(locale, terminalId, channelId, subReport, componentName);
        refresh();
    }

    @Override
    protected void initPanels() throws WRException {
        // create panel
        panels.add(new LabelPropertiesPanel("LabelProperties", locale, terminalId, channelId, subReport, componentName));

        addUIModels("LabelProperties", panels.get(0)); // register for data binding
        // params receives the object the panel's jsonObj field refers to at this point, not a
        // copy.
        params.add(panels.get(0).getJSONData());
    }
}
