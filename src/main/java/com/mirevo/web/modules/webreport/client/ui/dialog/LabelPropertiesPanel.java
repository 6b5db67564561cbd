/*
 * Supplies the label properties panel. The constructor parses the component name into a
 * PropertiesDef once. Each refresh then registers a localized Label for every key, including
 * "text" and "Position", and passes that definition to processProps.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class LabelPropertiesPanel extends AbstractPropertiesDialogPanel {
    private static final String ID_PREFIX = "dlg_labelproperties_";
    private PropertiesDef propsDef;

    public LabelPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(panelName, LabelPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
        // Assigned before refresh so processProps never sees a null definition.
        this.propsDef = new PropertiesDef(componentName);
        refresh();
    }

    @Override
    public void refresh() throws WRException {
        // create UI labels
        for (String s : new String[]{"autofit", "text", "name", "bottomPadd",  "generalTab", "foreground", "bold", "italic", "displayTab",

                "leftPadd", "leftLine", "ignoreHTMLTag", "shadowColor", "fontTab", "rightPadd",

                "verticalAlig", "shadow", "width", "font", "strikethrough", "displayType", "rightLine",

                "size", "horizontalAlig", "borderTab", "topPadd", "bottomLine", "underline", "height", "wordWrap",

                "topLine", "background", "color", "textType", "barcodeType", "imageType", "textFieldType", "textAreaType",

                "checkboxType", "radioButtonType", "imageButtonType", "buttonType", "submitType", "resetType",
                "hiddenType", "Position"}) {
            // Keys are used exactly as written, so "Position" yields the id
            // "dlg_labelproperties_Position" with its capital letter kept.
            addUIElement(s, new Label(ID_PREFIX + s, s, locale));
        }

        // process property definition
        processProps(propsDef);
    }

    @Override
    public JSONObject getJSONData() {
        // Returns the field itself, so callers and the panel share one object.
        return jsonObj;
    }
}
