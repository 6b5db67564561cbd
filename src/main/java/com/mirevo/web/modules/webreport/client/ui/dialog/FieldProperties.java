package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

/**
 * A dialog used for setting properties of a report field.
 */
public final class FieldProperties extends AbstractPropertiesDialog {

    /**
     * String to prefix ids used in dialog.
     */
    public final static String ID_PREFIX = "dlg_fieldproperties_";

    /**
     * Constructor.
     */
    public FieldProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName, boolean init) throws WRException {

        super(locale, terminalId, channelId, subReport, componentName);

        // A name wrapped in braces submits to the table-field action, otherwise to the plain
        // properties action.
        if (componentName.startsWith("{") && componentName.endsWith("}")) {   // checks whether provided componentName denotes table field.
            V.putContextValue("submitAction", "ChangeTableFieldPropertiesAction");
        } else {

            V.putContextValue("submitAction", "ChangePropertiesAction");
        }

        // Built during construction, so the dialog is ready once the constructor returns.
        refresh();
    }

    /**
     * Builds all UI models for this dialog.
     */
    protected void initPanels() throws WRException {

        FieldPropertiesPanel panel = new FieldPropertiesPanel("FieldProperties", locale, terminalId, channelId, subReport, componentName);
        panel.init(componentName);

        panels.add(panel);
        // Only one panel exists, so it is always at index 0.
        addUIModels("FieldProperties", panels.get(0));
        params.add(panels.get(0).getJSONData());
    }

}
