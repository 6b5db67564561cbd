/*
 * Builds the value selector's label elements once under the "valueselector_" prefix on the first
 * refresh and binds them on every refresh; the constructor only passes the environment to the base
 * model's init.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class ValueSelector extends BaseUIModel {

    private String ID_PREFIX = "valueselector_";
    /**
     * Set after the first build so later refreshes skip straight to binding.
     */
    private boolean init = false;

    public Label labAvailablVal;
    public Label highlight_All;
    public Label match_case;
    public Label match_whole_word;

    public ValueSelector(WRPTCActionEnv env) throws WRException {
        super(ValueSelector.class.getName());
        super.init(env);
    }

    private void initUI() {
        if (this.init) {
            return;
        }
        this.buildUIElements(ID_PREFIX, null, true);
        this.init = true;
    }

    public JSONObject getJSONData() {
        return null;
    }

    @Override
    public void refresh() {
        this.initUI();
        this.bindsUIElements(true);
    }
}
