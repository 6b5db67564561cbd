/*
 * Supplies the image properties panel. The constructor builds a PropertiesDef from the component
 * name once. Each refresh then registers a Label per image key and passes that same definition to
 * processProps.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class ImagePropertiesPanel extends AbstractPropertiesDialogPanel {
    private static final String ID_PREFIX = "dlg_imageproperties_";
    private PropertiesDef propsDef;

    public ImagePropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(panelName, ImagePropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
        // Must be assigned before refresh below, otherwise processProps would receive null.
        this.propsDef = new PropertiesDef(componentName);
        refresh();
    }

    @Override
    public void refresh() throws WRException {
        // create UI labels
        for (String s : new String[]{"name", "width", "rotation", "scalingMode", "horizontalAlig", "alt", "originalSize", "height", "verticalAlig", "pictureName", "title"}) {
            // Ids are the prefix plus the key, so "scalingMode" gives
            // "dlg_imageproperties_scalingMode".
            addUIElement(s, new Label(ID_PREFIX + s, s, locale));
        }

        // process property definition
        processProps(propsDef);
    }

    @Override
    public JSONObject getJSONData() {
        return jsonObj;
    }
}
