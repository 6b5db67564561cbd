/*
 * Builds a properties dialog for a filter control that holds a single panel. The constructor
 * passes the identifiers to the base class, stores env through init and then refreshes. initPanels
 * adds one FilterControlPropertiesPanel, registers it as the UI model "FilterControlProperties",
 * and appends that panel's JSON data to params.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

/**
 * The dialog of control's properties setting.
 *
 */
public class FilterControlProperties extends AbstractPropertiesDialog {

    /**
     * Creates a new <code>FilterControlProperties</code> instance.
     *
     * @throws WRException
     */
    public FilterControlProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName, WRPTCActionEnv env) throws WRException {
        super(locale, terminalId, channelId, subReport, componentName);
        // env is set before refresh, and initPanels hands it to the panel, whose own initUI reads
        // the locale from it.
        init(env);
        refresh();
    }

    @Override
    public JSONObject getJSONData() {
        return null;
    }

    @Override
    protected void initPanels() throws WRException {
        this.panels.add(new FilterControlPropertiesPanel("FilterControlProperties", locale, terminalId, channelId, subReport, this.componentName, env));
        // get(0) refers to the panel just added, so this relies on panels being empty before
        // initPanels runs.
        this.addUIModels("FilterControlProperties", this.panels.get(0));
        this.params.add(this.panels.get(0).getJSONData());
    }

}
