/*
 * Backs the value-list dialog's labels and buttons. The constructor passes the environment to the
 * base model, the first refresh builds the elements under the "valuelist_" prefix, and every
 * refresh binds them.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class ValueListDialog extends BaseUIModel {

    private String ID_PREFIX = "valuelist_";
    /**
     * Guards initUI so the element build happens once per dialog instance, while binding repeats
     * on each refresh.
     */
    private boolean init = false;

    public Label labValueTip;
    public Label labFields;
    public Label labValues;
    public Label labChosen;
    public Label labGoto;
    public Label labNumTip;

    public Button btnAdd;
    public Button btnEdit;
    public Button btnDel;
    public Button btnGet;
    public Button btnPrev;
    public Button btnNext;

    public ValueListDialog(WRPTCActionEnv env) throws WRException {
        super(ValueListDialog.class.getName());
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

    /**
     * Declares no checked exception, so callers need no WRException handling here.
     */
    @Override
    public void refresh() {
        this.initUI();
        this.bindsUIElements(true);
    }
}
