/*
 * Binds the field selector labels used by a built-in filter control. The first refresh builds the
 * UI elements with the prop_ prefix, tracked by init, and every refresh binds them; getJSONData
 * returns null.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class BuildInFilterCtrlFieldSelector extends BaseUIModel {
    private String ID_PREFIX = "prop_";
    public Label labFilterOn;
    /**
     * Set after the first build so that buildUIElements runs once per instance.
     */
    private boolean init = false;

    public BuildInFilterCtrlFieldSelector(WRPTCActionEnv env) throws WRException {
        super(BuildInFilterCtrlFieldSelector.class.getName());
        super.init(env);
    }

    private void initUI() {
        if(init){
            return;
        }
        super.buildUIElements(ID_PREFIX, null, true);
        init = true;
    }

    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() {
        initUI();
        bindsUIElements(true);
    }
}
