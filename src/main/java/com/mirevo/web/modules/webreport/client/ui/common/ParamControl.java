/*
 * Models the parameter selection control with one label. The constructor hands env to init.
 * refresh builds the "paramcontrol_"-prefixed elements on its first call and binds them every
 * time.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class ParamControl extends BaseUIModel {
    /**
     * define the string that uses as the consistent prefix of sub-controls.
     */
    private String ID_PREFIX = "paramcontrol_";

    public Label labSelectParam;
    /**
     * Keeps buildUIElements to one run per instance.
     */
    private boolean init = false;

    public ParamControl(WRPTCActionEnv env)
            throws WRException {
        super(ParamControl.class.getName());
        init(env);
    }

    private void initUI() {
        if (init)
            return;

        this.buildUIElements(ID_PREFIX, null, true);
        init = true;
    }

    /**
     * Returns null; no JSON data is produced.
     */
    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() {
        initUI();
        bindsUIElements(true);
    }
}
