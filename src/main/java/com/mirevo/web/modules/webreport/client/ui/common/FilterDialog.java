/*
 * Models the filter dialog, with labels and buttons for add, delete, group, ungroup, move up, move
 * down, advanced and basic. The constructor passes env to init. refresh builds the
 * "filter_"-prefixed elements on its first call only and binds them on every call.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class FilterDialog extends BaseUIModel {
    /**
     * define the string that uses as the consistent prefix of sub-controls.
     */
    private String ID_PREFIX = "filter_";
    /**
     * Guards initUI so buildUIElements runs at most once per instance.
     */
    private boolean init = false;

    public Label    filterLabel,
            expLabel;
    public Button   btnAdd,
            btnDelete,
            btnGroup,
            btnUnGroup,
            btnUp,
            btnDown,
            btnAdvanced,
            btnBasic;

    public FilterDialog(WRPTCActionEnv env)
            throws WRException {
        super(FilterDialog.class.getName());
        init(env);
    }

    private void initUI() {
        if (init)
            return;

        String prefix = ID_PREFIX;
        this.buildUIElements(prefix, null, true);
        init = true;
    }

    /**
     * Returns null; this model supplies no JSON data.
     */
    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() {
        initUI();
        bindsUIElements(true);
    }
}
