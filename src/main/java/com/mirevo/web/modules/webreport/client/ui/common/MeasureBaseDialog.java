/*
 * Models the measure base dialog with one resource tip label. The constructor passes env to init,
 * and refresh builds the elements once and binds them on every call.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class MeasureBaseDialog extends BaseUIModel {
    /**
     * define the string that uses as the consistent prefix of sub-controls.
     */
    private String ID_PREFIX = "measure_";
    public Label labResourceTip;

    /**
     * Prevents a second buildUIElements call on later refreshes.
     */
    private boolean init = false;

    public MeasureBaseDialog(WRPTCActionEnv env)
            throws WRException {
        super(MeasureBaseDialog.class.getName());
        super.init(env);
    }

    private void initUI() {
        if (init)
            return;

        // Builds under "measure_", the same prefix MeasureDialog uses.
        this.buildUIElements(ID_PREFIX, null, true);
        init = true;
    }

    /**
     * Returns null for JSON data.
     */
    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() {
        initUI();
        bindsUIElements(true);
    }
}
