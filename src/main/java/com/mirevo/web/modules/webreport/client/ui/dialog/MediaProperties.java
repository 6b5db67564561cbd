/*
 * Opens the media properties dialog with a single MediaPropertiesPanel. initPanels creates the
 * panel, registers it for data binding under "MediaProperties" and adds its JSON data to params.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class MediaProperties extends AbstractPropertiesDialog {
    public static final String ID_PREFIX = "dlg_mediaproperties_";

    public MediaProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(locale, terminalId, channelId, subReport, componentName);
        refresh();
    }

    @Override
    protected void initPanels() throws WRException {
        // create panel
        panels.add(new MediaPropertiesPanel("MediaProperties", locale, terminalId, channelId, subReport, componentName));

        // Assumes panels held nothing before initPanels, so that index 0 is the panel just added.
        addUIModels("MediaProperties", panels.get(0)); // register for data binding
        params.add(panels.get(0).getJSONData());
    }
}
