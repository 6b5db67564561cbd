/*
 * Builds the parameter dialog's UI elements under the "paramedialog_" prefix once, on the first
 * refresh, and binds them on every refresh; the constructor only hands the action environment to
 * the base model's init.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.util.json.JSONObject;

public class ParameterDialog extends BaseUIModel {

    private boolean init = false;

    public ParameterDialog(WRPTCActionEnv env) throws WRException {
        super(ParameterDialog.class.getName());
        this.init(env);
    }

    /**
     * The init flag makes repeated refreshes build the elements only once.
     */
    private void initUI() {
        if (init) {
            return;
        }
        String prefix = "paramedialog_";
        this.buildUIElements(prefix, null, true);
        init = true;
    }

    public JSONObject getJSONData() throws WRException {
        return null;
    }

    @Override
    public void refresh() throws WRException {
        this.initUI();
        this.bindsUIElements(true);
    }
}
