/*
 * Defines a properties dialog for a RealMedia component that holds one RealMediaPropertiesPanel.
 * It is built without an action environment, so neither it nor its panel calls init(env) before
 * refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class RealMediaProperties extends AbstractPropertiesDialog {
    public static final String ID_PREFIX = "dlg_realmediaproperties_";
    public RealMediaProperties(Locale rc, ID tmid, ID cid, String wid, String compName) throws WRException {
        super(rc, tmid, cid, wid, compName);
        refresh();
    }
    @Override
    protected void initPanels() throws WRException {
        // The panel gets the inherited locale, ids, sub-report and component name. Its JSON is
        // added to params right after it is created.
        panels.add(new RealMediaPropertiesPanel("RealMediaProperties", locale, terminalId, channelId, subReport, componentName));
        addUIModels("RealMediaProperties", panels.get(0));
        params.add(panels.get(0).getJSONData());
    }
}
