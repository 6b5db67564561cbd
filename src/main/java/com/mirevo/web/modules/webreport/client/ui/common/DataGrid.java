/*
 * Prepares the file grid markup. Refresh builds the save_-prefixed elements once and binds them,
 * using the two-argument build and no-argument bind forms rather than the three-argument and
 * flagged forms the sibling dialogs call. It then clears the record view logic by setting it to an
 * empty string.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

public class DataGrid extends BaseUIModel {
    public Label thlName;
    public Label thlSize;
    public Label thlType;
    public Label thlLast;

    private boolean init = false;

    public DataGrid(WRPTCActionEnv env) throws WRException {
        super(DataGrid.class.getName());
        this.env = env;
    }

    private void initUI() {
        if(this.init){
            return;
        }
        String prefix = "save_";
        this.buildUIElements(prefix, null);
        this.init = true;
    }

    public void refresh() {
        initUI();
        this.bindsUIElements();

        // Cleared on every refresh, not only the first.
        ViewLogic view = V.getViewLogic("record");
        if(view != null){
            view.setValue("");
        }
    }

    public JSONObject getJSONData() {
        return null;
    }
}
