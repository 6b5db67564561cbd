/*
 * Supplies the media properties panel. A PropertiesDef is parsed from the component name once in
 * the constructor. Each refresh then registers a Label per media key, such as the show and auto
 * settings, and hands the definition to processProps.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class MediaPropertiesPanel extends AbstractPropertiesDialogPanel {
    private static final String ID_PREFIX = "dlg_mediaproperties_";
    private PropertiesDef propsDef;

    public MediaPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(panelName, MediaPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
        // Must be set before refresh, which reads propsDef.
        this.propsDef = new PropertiesDef(componentName);
        refresh();
    }

    @Override
    public void refresh() throws WRException {
        // create UI labels
        for (String s : new String[]{"showTracker", "showControls", "name", "generalTab", "showCaption", "autoRewind",

                "showGotoBar", "alternateText", "showStatusBar",  "playCount",

                "controlsTab", "autoStart", "showDisplay", "width", "showAudioControls", "showPositionControls",

                "horizontalAlig", "height"}) {
            // For example "playCount" becomes the element id "dlg_mediaproperties_playCount",
            // registered under the key "playCount".
            addUIElement(s, new Label(ID_PREFIX + s, s, locale));
        }

        // process property definition
        processProps(propsDef);
    }

    @Override
    public JSONObject getJSONData() {
        // Returns the shared jsonObj rather than a copy.
        return jsonObj;
    }
}
