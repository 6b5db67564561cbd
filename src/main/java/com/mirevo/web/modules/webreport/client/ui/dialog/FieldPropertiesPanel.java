/*
 * Holds the properties panel of the field properties dialog. The constructor loads the named
 * field's properties through init, then refresh adds one localized Label per fixed key. A name
 * wrapped in braces is treated as a table field and handled in bulk; any other name gets its own
 * PropertiesDef. getJSONData returns the inherited jsonObj, which FieldProperties adds to its
 * params.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class FieldPropertiesPanel extends AbstractPropertiesDialogPanel {

    /**
     * Shares the dialog's prefix, so panel label ids match the ids FieldProperties uses.
     */
    private final static String ID_PREFIX = FieldProperties.ID_PREFIX;

    /**
     * Set only for a plain field name; for a braced table field name it stays unset.
     */
    private PropertiesDef propsDef;

    /**
     * Constructor.
     */
    public FieldPropertiesPanel(String panelName, Locale locale, ID tid, ID cid, String rptid, String fname) throws WRException {

        super(panelName, FieldPropertiesPanel.class.getName(), locale, tid, cid, rptid, fname);

        init(fname);
        refresh();
    }

    public void init(String fname) throws WRException {
        // A name such as "{amount}" takes the table field branch; a null name throws before either
        // branch.
        if (fname.startsWith("{") && fname.endsWith("}")) {   // checks whether provided fname denotes table field.
            processMultiProps(fname);
        } else {
            propsDef = new PropertiesDef(fname);
            processProps(propsDef);
        }
    }

    /**
     * Adds the labels shown in the dialog.
     */
    public void refresh() throws WRException {
        // Each key becomes a Label whose id is the prefix plus the key, so "bold" gets the id
        // "dlg_fieldproperties_bold".
        String labels[] = {"autofit", "format", "name", "bottomPadd", "generalTab", "foreground",
                "bold", "italic", "displayTab", "leftPadd", "leftLine", "ignoreHTMLTag",
                "shadowColor", "fontTab", "rightPadd", "verticalAlig", "shadow", "width", "font",
                "strikethrough", "displayType", "rightLine", "size", "horizontalAlig", "borderTab",
                "topPadd", "bottomLine", "underline", "height", "wordWrap", "topLine", "background",
                "color", "textType", "barcodeType", "imageType", "textFieldType", "textAreaType",
                "checkboxType", "radioButtonType", "imageButtonType", "buttonType", "submitType",
                "resetType", "hiddenType", "Position"};

        for (String label : labels) addUIElement(label, new Label(ID_PREFIX + label, label, locale));
    }

    public JSONObject getJSONData() {

        // Returns the shared jsonObj, so changes made to it after this call show up in the
        // caller's copy.
        return jsonObj;
    }
}
