/*
 * Models the filter inspector with four labels. The constructor hands env to init. refresh builds
 * the "inspector_"-prefixed elements on its first call and rebinds them on every call, and the
 * init flag keeps the build to one run.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class FilterInspector extends BaseUIModel {
    /**
     * define the string that uses as the consistent prefix of sub-controls.
     */
    private String ID_PREFIX = "inspector_";

    /**
     * False until the first refresh completes initUI.
     */
    private boolean init = false;

    public Label dialog;
    public Label onscreen;
    public Label drill;
    public Label query;

    public FilterInspector(WRPTCActionEnv env)
            throws WRException {
        super(FilterInspector.class.getName());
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
     * Always returns null, so callers reading JSON data must handle a null result.
     */
    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() {
        initUI();
        bindsUIElements(true);
    }
}
