package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

/**
 * The implement for Flash properties.
 *
 */
public final class FlashProperties extends AbstractPropertiesDialog {

    /**
     * The element ID prefix of this type dialog
     */
    public static final String ID_PREFIX = "dlg_flashproperties_";

    /**
     * Creates a new <code>FlashProperties</code> instance.
     *
     * @param locale
     * @throws WRException
     */
    public FlashProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        // This dialog takes no env and calls no init. Refresh runs straight after the superclass
        // is set up.
        super(locale, terminalId, channelId, subReport, componentName);
        // init the dialog
        this.refresh();
    }

    @Override
    protected void initPanels() throws WRException {
        // Exactly one panel at index 0. Its JSON data becomes the params entry.
        this.panels.add(new FlashPropertiesPanel("FlashProperties", locale, terminalId, channelId, subReport, this.componentName));

        this.addUIModels("FlashProperties", this.panels.get(0));

        this.params.add(this.panels.get(0).getJSONData());
    }

}
