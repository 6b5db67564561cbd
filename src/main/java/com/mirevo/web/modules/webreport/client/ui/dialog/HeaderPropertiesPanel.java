/*
 * Builds the header properties panel. Each refresh registers a localized Label for every fixed
 * key, then hands the component's properties to the inherited processing. It uses the
 * multi-component path when the name is wrapped in braces. The constructor runs refresh once, so
 * the panel is filled as soon as it exists. A null componentName would throw a
 * NullPointerException at the brace check.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class HeaderPropertiesPanel extends AbstractPropertiesDialogPanel {
    private static final String ID_PREFIX = "dlg_headerproperties_";

    public HeaderPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(panelName, HeaderPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
        // refresh reads the inherited componentName and locale fields, so it must follow the super
        // call.
        refresh();
    }

    @Override
    public void refresh() throws WRException {
        // create UI labels
        for (String s : new String[]{"autofit", "name", "bottomPadd", "generalTab", "foreground", "bold", "italic", "displayTab",

                "leftPadd", "leftLine", "ignoreHTMLTag", "shadowColor", "fontTab", "rightPadd", "text",

                "verticalAlig", "shadow", "width", "font", "strikethrough", "displayType", "rightLine",

                "size", "horizontalAlig", "borderTab", "topPadd", "bottomLine", "underline", "height", "wordWrap",

                "topLine", "background", "color", "textType", "barcodeType", "imageType", "textFieldType", "textAreaType",

                "checkboxType", "radioButtonType", "imageButtonType", "buttonType", "submitType", "resetType", "hiddenType"}) {
            // The key is used both as the element key and as the Label's second argument, and the
            // id is the prefix plus the key, so "bold" gives "dlg_headerproperties_bold".
            addUIElement(s, new Label(ID_PREFIX + s, s, locale));
        }

        // process property definition; a name wrapped in braces holds several components
        if (componentName.startsWith("{") && componentName.endsWith("}"))
            processMultiProps(componentName);
        else
            processProps(new PropertiesDef(componentName));
    }

    @Override
    public JSONObject getJSONData() {
        // Returns the field itself rather than a copy, so callers share the panel's object.
        return jsonObj;
    }
}
