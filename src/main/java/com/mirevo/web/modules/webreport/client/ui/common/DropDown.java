/*
 * Serves as a minimal model. Refresh only sets the init flag on its first call and builds and
 * binds nothing, and getJSONData returns null; FileSelector refreshes it and inserts its HTML
 * string.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.util.json.JSONObject;

public final class DropDown extends BaseUIModel {
    private boolean init = false;

    public DropDown(WRPTCActionEnv env) throws WRException {
        super(DropDown.class.getName());
        this.env = env;
    }
    
    private void initUI(){
        if(this.init){
            return;
        }
        this.init = true;
    }

    public void refresh () {
        initUI();
    }

    public JSONObject getJSONData() {
        return null;
    }
}
