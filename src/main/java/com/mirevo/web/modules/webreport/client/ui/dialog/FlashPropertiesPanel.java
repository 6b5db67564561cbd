/*
 * Builds the model for the Flash properties panel. The constructor creates a PropertiesDef from
 * the component name and calls refresh. refresh adds a Label for each of eight fixed keys and then
 * applies the property definition through processProps. getJSONData hands back the base jsonObj to
 * the owning dialog.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

/**
 * Flash properties panel.
 *
 */
class FlashPropertiesPanel extends AbstractPropertiesDialogPanel {
    /**
     * The element ID prefix of this type dialog
     */
    private static final String ID_PREFIX = "dlg_flashproperties_";

    private PropertiesDef propsDef;

    /**
     * Creates a new <code>FlashPropertiesPanel</code> instance.
     *
     * @param panelName
     * @param locale
     * @throws WRException
     */
    public FlashPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(panelName, FlashPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
        this.propsDef = new PropertiesDef(componentName);
        this.refresh();
    }

    @Override
    public void refresh() throws WRException {

        // Each key is used both as the element name and as the label text key. The ID adds the
        // prefix, so "loop" becomes "dlg_flashproperties_loop".
        String[] labels = new String[]
            {"horizontalAlig", "play", "alternateText", "loop", "name", "width", "height", "movieQuality"};
        for (String label : labels) {
            // There is no init guard, so each refresh calls addUIElement again with the same
            // names.
            this.addUIElement(label, new Label(ID_PREFIX + label, label, locale));
        }

        // process properties definition document
        this.processProps(this.propsDef);
    }

    @Override
    public JSONObject getJSONData() {
        return this.jsonObj;
    }
}
