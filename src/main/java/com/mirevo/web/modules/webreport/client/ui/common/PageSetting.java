/*
 * Models the page setting panel, with labels for page size, resolution, orientation, margins and
 * save or print actions. refresh builds the elements on its first call and binds them on every
 * call.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class PageSetting extends BaseUIModel {
    /**
     * controls the elements on the page setting panel.
     */
    public Label page, resolution, type, width, height, orientation, portrait, landscape,
            margin, margin_inch, top, left, bottom, right, saveTemplate, studioReport, printReport;
    /**
     * Indicates whether the sub-controls have been initialized.
     */
    private boolean init = false;

    public PageSetting(WRPTCActionEnv env)
            throws WRException {
        super(PageSetting.class.getName());
        // Assigns env directly; init(env) is not called.
        this.env = env;
    }

    private void initUI() {
        if (init)
            return;

        // The prefix is a literal here rather than an ID_PREFIX field.
        String prefix = "pagesetting_";
        this.buildUIElements(prefix, null, true);
        init = true;
    }

    /**
     * Returns null; no JSON data is produced.
     */
    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() {
        initUI();
        bindsUIElements(true);
    }
}
