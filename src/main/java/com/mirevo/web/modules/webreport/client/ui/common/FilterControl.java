/*
 * Holds the labels of a filter control and binds them through the inherited model. The constructor
 * hands env to init, and each refresh call builds the "prop_"-prefixed elements once, then binds
 * them again.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class FilterControl extends BaseUIModel {
    /**
     * define the string that uses as the consistent prefix of sub-controls.
     */
    private String ID_PREFIX = "prop_";

    public Label  labFilterOn, labSelectField, labApplyTo, labAllLabel;
    /**
     * Set once buildUIElements has run, so later refresh calls bind the elements without
     * rebuilding them.
     */
    private boolean init = false;

    public FilterControl(WRPTCActionEnv env)
            throws WRException {
        super(FilterControl.class.getName());
        init(env);
    }

    private void initUI() {
        if (init)
            return;

        this.buildUIElements(ID_PREFIX, null, true);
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
