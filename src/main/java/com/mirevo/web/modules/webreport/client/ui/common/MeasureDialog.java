/*
 * Models the measure dialog, with labels for measure name, mapping name and aggregation. The
 * constructor passes env to init. refresh builds the elements once and binds them on every call.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class MeasureDialog extends BaseUIModel {
    /**
     * define the string that uses as the consistent prefix of sub-controls.
     */
    private String ID_PREFIX = "measure_";
    public Label labMeasureName, labMappingName, labAgg;
    /**
     * True after the first build.
     */
    private boolean init = false;

    public MeasureDialog(WRPTCActionEnv env)
            throws WRException {
        super(MeasureDialog.class.getName());
        super.init(env);
    }

    private void initUI() {
        if (init)
            return;

        // Builds under "measure_", the same prefix MeasureBaseDialog uses, so both dialogs share
        // that element prefix.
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
