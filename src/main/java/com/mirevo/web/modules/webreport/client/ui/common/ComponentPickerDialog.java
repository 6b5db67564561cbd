/*
 * Binds the component picker UI: refresh builds the compicker_-prefixed elements once and binds
 * them on each call, and getJSONData returns null.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.util.json.JSONObject;

public class ComponentPickerDialog extends BaseUIModel {
    private String ID_PREFIX = "compicker_";
    private boolean init = false;

    public ComponentPickerDialog(WRPTCActionEnv env) throws WRException {
        super(ComponentPickerDialog.class.getName());
        this.env = env;
    }

    public JSONObject getJSONData() {
        return null;
    }

    /**
     * Public, so callers may build the elements before refresh; the init flag keeps a second call
     * from building them again.
     */
    public void initUI(){
        if(this.init) return;
        super.buildUIElements(this.ID_PREFIX, null, true);
        this.init = true;
    }

    public void refresh(){
        initUI();
        super.bindsUIElements(true);
    }
}
