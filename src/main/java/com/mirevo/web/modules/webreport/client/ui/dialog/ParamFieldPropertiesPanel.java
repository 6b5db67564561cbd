/*
 * Supplies the parameter field properties panel. The constructor parses the component name into a
 * PropertiesDef once. Each refresh then registers a localized Label for every key, including
 * "format" and "fieldType", and passes that definition to processProps.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class ParamFieldPropertiesPanel extends AbstractPropertiesDialogPanel {
    private static final String ID_PREFIX = "dlg_paramfieldproperties_";
    private PropertiesDef propsDef;

    public ParamFieldPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(panelName, ParamFieldPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
        // Assigned ahead of refresh so processProps receives a parsed definition.
        this.propsDef = new PropertiesDef(componentName);
        refresh();
    }

    @Override
    public void refresh() throws WRException {
        // create UI labels
        for (String s : new String[]{
                "autofit", "format", "name", "bottomPadd", "generalTab", "foreground", "bold", "italic", "displayTab",

                "leftPadd", "leftLine", "ignoreHTMLTag", "shadowColor", "fontTab", "rightPadd",

                "verticalAlig", "shadow", "width", "font", "strikethrough", "displayType", "rightLine",

                "size", "horizontalAlig", "borderTab", "topPadd", "bottomLine", "underline", "height",

                "topLine", "background", "color", "textType", "barcodeType", "imageType", "textFieldType", "textAreaType",

                "checkboxType", "radioButtonType", "imageButtonType", "buttonType", "submitType", "resetType",
                "hiddenType", "fieldType", "wordWrap"
        }) {
            // Label ids join the prefix and the key, so "fieldType" gives
            // "dlg_paramfieldproperties_fieldType"; the same key is passed both as the element key
            // and as the Label's second argument.
            addUIElement(s, new Label(ID_PREFIX + s, s, locale));
        }

        // process property definition
        processProps(propsDef);
    }

    @Override
    public JSONObject getJSONData() {
        // Returns the field, not a copy.
        return jsonObj;
    }
}
