/*
 * Describes a properties dialog for a parameter-form control that has a single panel,
 * ParamFormControlPropertiesPanel. The constructor runs the base setup, attaches the action
 * environment and then calls refresh. The data gathered by the panel goes into the inherited
 * params list, not into this dialog's own getJSONData.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

public class ParamFormControlProperties extends AbstractPropertiesDialog {
    public ParamFormControlProperties(Locale rc, ID tmid, ID cid, String wid, String compName, WRPTCActionEnv env) throws WRException {
        super(rc, tmid, cid, wid, compName);
        super.init(env);
        refresh();
    }
    @Override
    public JSONObject getJSONData() {
        // The dialog keeps no JSON of its own. Callers must read the panel's data from params or
        // from the panel itself.
        return null;
    }
    @Override
    protected void initPanels() throws WRException {
        // Creates the only panel and passes it the inherited locale, ids, sub-report, component
        // name and env. panels.get(0) points to this panel only while the list was empty before
        // this add.
        panels.add(new ParamFormControlPropertiesPanel("ParamFormControlProperties", locale, terminalId, channelId, subReport, componentName, env));
        addUIModels("ParamFormControlProperties", panels.get(0));
        params.add(panels.get(0).getJSONData());
    }
}
