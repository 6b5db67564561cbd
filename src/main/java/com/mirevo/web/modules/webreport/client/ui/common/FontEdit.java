/*
 * Models a font-editing dialog with font, size and colour labels. refresh builds the
 * "fontedit_"-prefixed elements on its first call and binds them on each call.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

/**
 * This class provide a dialog window for editing font.
 */
public class FontEdit extends BaseUIModel {
    private String ID_PREFIX = "fontedit_";
    /**
     * Stays true after the first build, so later refreshes only rebind.
     */
    private boolean init = false;
    public Label fontLabel;
    public Label sizeLabel;
    public Label colorLabel;

    public FontEdit(WRPTCActionEnv env) throws WRException {
        super(FontEdit.class.getName());
        // Stores env on the inherited field directly instead of passing it to init.
        this.env = env;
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
