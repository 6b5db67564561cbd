/*
 * Binds the filter dialog's labels and buttons. The first refresh builds the filter_-prefixed UI
 * elements and sets init, and each refresh binds them. This class itself never assigns the public
 * Label and Button fields, and getJSONData returns null.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class DialogFilter extends BaseUIModel {
    private String ID_PREFIX = "filter_";
    /**
     * Guards initUI so that buildUIElements runs only on the first refresh.
     */
    private boolean init = false;

    public Label filterLabel;
    public Label expLabel;
    public Label inspector;
    public Label applyTo;

    public Button btnAdd;
    public Button btnDelete;
    public Button btnGroup;
    public Button btnUnGroup;
    public Button btnUp;
    public Button btnDown;
    public Button btnAdvanced;
    public Button btnBasic;

    public DialogFilter(WRPTCActionEnv env) throws WRException {
        super(DialogFilter.class.getName());
        super.init(env);
    }
    
    private void initUI () {
        if(this.init){
            return;
        }
        String prefix = this.ID_PREFIX;
        this.buildUIElements(prefix, null, true);
        this.init = true;
    }

    public JSONObject getJSONData(){
        return null;
    }

    public void refresh () {
        initUI();
        bindsUIElements(true);

    }
}
