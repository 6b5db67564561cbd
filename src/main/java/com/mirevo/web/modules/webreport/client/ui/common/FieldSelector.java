/*
 * Binds the field selector labels under the prop_ prefix, the same prefix
 * BuildInFilterCtrlFieldSelector uses, but with four labels instead of one. Refresh builds the
 * elements once, guarded by init, and binds them on every call.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class FieldSelector extends BaseUIModel {
    private String ID_PREFIX = "prop_";

    public Label labFilterOn;
    public Label labAllLabel;
    public Label labApplyTo;
    public Label labSelectField;

    /**
     * Limits buildUIElements to the first refresh.
     */
    private boolean init = false;

    public FieldSelector(WRPTCActionEnv env) throws WRException {
        super(FieldSelector.class.getName());
        super.init(env);
    }

    private void initUI() {
        if(this.init){
            return;
        }

        super.buildUIElements(ID_PREFIX, null, true);
        this.init = true;
    }

    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() {
        initUI();
        bindsUIElements(true);
    }
}
