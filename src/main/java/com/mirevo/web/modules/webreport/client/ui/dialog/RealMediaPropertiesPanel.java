/*
 * Fills the RealMedia properties panel with one Label for each fixed element id and then applies
 * the component's PropertiesDef. propsDef is set before refresh because processProps reads it.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

class RealMediaPropertiesPanel extends AbstractPropertiesDialogPanel {
    private static final String ID_PREFIX = "dlg_realmediaproperties_";
    private PropertiesDef propsDef;
    
    public RealMediaPropertiesPanel(String id, Locale rc, ID tmid, ID cid, String wid, String compName) throws WRException {
        super(id, RealMediaPropertiesPanel.class.getName(), rc, tmid, cid, wid, compName);
        propsDef = new PropertiesDef(compName);
        refresh();
    }
    @Override
    public void refresh() throws WRException{
        // Each id names a Label whose element id is ID_PREFIX plus the id, e.g.
        // "dlg_realmediaproperties_loop". No once-only flag guards this, unlike the other panels,
        // so new Label objects are made on every refresh.
        String[] ids = new String[]{"imageWindow", "name", "allControls",
                "generalTab", "positionSlider", "alternateText", "loop",
                "volumeSlider", "controlsTab", "controlPanel",
                "muteButtonVolumeSlider", "positionField", "autoStart",
                "homeControl", "width", "pauseButton", "inforField",
                "statusBar", "height", "playButton", "statusField",
                "forwardButton", "mute", "loopNumber", "rewindButton",
                "stopButton", "center", "volumeInfor", "inforPanel"};
        for (String item: ids) {
            addUIElement(item, new Label(ID_PREFIX + item, item, locale));
        }

        // Runs after the labels are added, so the properties are applied to elements that are
        // already registered.
        processProps(propsDef);
    }
    @Override
    public JSONObject getJSONData() {
        return jsonObj;
    }
}
